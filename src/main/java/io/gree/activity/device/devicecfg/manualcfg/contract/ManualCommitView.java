package io.gree.activity.device.devicecfg.manualcfg.contract;

import java.util.List;

/**
 * The screen of a run of adding a device through its hotspot. The presenter calls it on the main
 * thread.
 */
public interface ManualCommitView {

    /** One line of progress. */
    void showConfigTips(String tips);

    /** The ids of the devices added, or null when the run failed. */
    void configResult(List<String> cids);
}
