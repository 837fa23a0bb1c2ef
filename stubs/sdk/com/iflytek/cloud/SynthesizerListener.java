/*
 * Stand-in for the iFlytek speech SDK's synthesis listener (com.iflytek.cloud.SynthesizerListener):
 * the app passes none.
 */
package com.iflytek.cloud;

public interface SynthesizerListener {
}
