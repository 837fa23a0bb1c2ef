package rx.android;

/**
 * Posted on the RxBus to tell screens to refresh or close. Types: 0 = a home's data changed,
 * 1 = the home screen has opened, 3 = the message screen has opened.
 */
public class RefreshEvent {
    private final int type;

    public RefreshEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
