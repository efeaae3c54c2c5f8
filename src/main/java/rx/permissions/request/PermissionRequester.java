package rx.permissions.request;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runtime permission request in the style of RxPermissions (RxJava 2): {@link #request} asks for
 * the permissions not yet granted when it is subscribed to and emits once, true when all of them are
 * granted. The system dialog is shown through a headless fragment added to the activity.
 */
public class PermissionRequester {
    private static final String TAG = "PermissionRequester";

    private final FragmentActivity activity;

    public PermissionRequester(FragmentActivity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.defer(new Callable<ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> call() {
                List<String> missing = new ArrayList<String>();
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                        missing.add(permission);
                    }
                }
                if (missing.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    return Observable.just(missing.isEmpty());
                }
                return requestFragment().request(missing.toArray(new String[missing.size()]));
            }
        });
    }

    private RequestFragment requestFragment() {
        FragmentManager manager = activity.getSupportFragmentManager();
        RequestFragment fragment = (RequestFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            // Queued rather than run now: the caller may be inside a transaction of this manager.
            manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        }
        return fragment;
    }

    /**
     * Headless fragment that asks the system and hands the answer to the waiting subscriber.
     */
    public static class RequestFragment extends Fragment {
        private static final int REQUEST_CODE = 42;
        private PublishSubject<Boolean> subject;
        private String[] pending;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
            if (pending != null) {
                requestPermissions(pending, REQUEST_CODE);
                pending = null;
            }
        }

        /** Asks at once when added, else when the queued add has run. */
        Observable<Boolean> request(String[] permissions) {
            subject = PublishSubject.create();
            if (isAdded()) {
                requestPermissions(permissions, REQUEST_CODE);
            } else {
                pending = permissions;
            }
            return subject;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE || subject == null) {
                return;
            }
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            PublishSubject<Boolean> s = subject;
            subject = null;
            s.onNext(granted);
            s.onComplete();
        }
    }
}
