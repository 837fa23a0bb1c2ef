/*
 * Stand-in for the RxPermissions library (rx.permissions.RxPermissions), which no registry serves
 * under this package. It asks for runtime permissions through the platform's own calls and gives
 * the answer as an Observable.
 */
package rx.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import rx.Observable;
import rx.subjects.PublishSubject;

public class RxPermissions {
    /** Tag of the headless fragment that receives the platform's answer. */
    public static final String TAG = "rx.permissions";
    static final int REQUEST_CODE = 42;

    private final Activity activity;

    private RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /** The context must be the activity that asks. */
    public static RxPermissions getInstance(Context context) {
        return new RxPermissions((Activity) context);
    }

    /** Emits true once when every permission is granted (asking the user for those that are not), false otherwise. */
    public Observable<Boolean> request(String... permissions) {
        if (allGranted(permissions) || Build.VERSION.SDK_INT < 23) {
            return Observable.just(allGranted(permissions));
        }
        FragmentManager fm = activity.getFragmentManager();
        RequestFragment fragment = (RequestFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            fm.beginTransaction().add(fragment, TAG).commit();
            fm.executePendingTransactions();
        }
        PublishSubject<Boolean> answer = PublishSubject.create();
        fragment.answer = answer;
        fragment.requestPermissions(permissions, REQUEST_CODE);
        return answer;
    }

    private boolean allGranted(String... permissions) {
        for (String permission : permissions) {
            if (activity.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Receives the answer of the permission dialog, without the activity forwarding it. */
    public static class RequestFragment extends Fragment {
        PublishSubject<Boolean> answer;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || answer == null) {
                return;
            }
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            PublishSubject<Boolean> pending = answer;
            answer = null;
            pending.onNext(granted);
            pending.onCompleted();
        }
    }
}
