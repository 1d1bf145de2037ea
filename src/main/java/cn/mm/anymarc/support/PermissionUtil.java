/*
 * Requests Android runtime permissions through AndPermission, but only after confirming that each
 * one is declared in the app manifest. grantPermission first calls checkPermissions. That method
 * reads the manifest's requested permissions once, caches them in the static manifestPermissions
 * list, and throws for any requested name the manifest lacks. The runtime request then starts: on
 * grant it runs the caller's action, and on denial it passes the denied list to toastIfNotGranted.
 */
package cn.mm.anymarc.support;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import cn.mm.anymarc.R;

import com.yanzhenjie.permission.AndPermission;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import rx.functions.Action0;

public class PermissionUtil {
    public static List<String> manifestPermissions;

    /**
     * Shows at most one toast, and only if at least one permission in the list is marked always
     * denied; the loop stops at the first such permission.
     */
    public static void toastIfNotGranted(Context context, List<String> permissions) {
        boolean hasNotGrant = false;
        for (String permission : permissions) {
            if (AndPermission.hasAlwaysDeniedPermission(context, permission)) {
                hasNotGrant = true;
                break;
            }
        }
        if (hasNotGrant) {
            Toast.makeText(context, context.getString(R.string.permission_not_grant), Toast.LENGTH_SHORT).show();
        }
    }

    public static void grantPermission(Context context, String[] permissions, Action0 action) {
        // The manifest check runs before the request, so an undeclared permission throws here and
        // never reaches AndPermission.
        checkPermissions(context, permissions);
        AndPermission.with(context).runtime().permission(permissions).onGranted(ls -> action.call()).onDenied(ls -> toastIfNotGranted(context, ls)).start();
    }

    private static void checkPermissions(Context appContext, String[] permissions) {
        // Load and cache the permissions declared in the manifest
        if (manifestPermissions == null) {
            List<String> declared;
            try {
                String[] requestedPermissions = appContext.getPackageManager()
                        .getPackageInfo(appContext.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
                if (requestedPermissions == null || requestedPermissions.length == 0) {
                    // The cache stays null when this throws, so an app with no declared
                    // permissions fails the same way on every call.
                    throw new IllegalStateException("You did not register any permissions in the manifest.xml.");
                }
                declared = Collections.unmodifiableList(Arrays.asList(requestedPermissions));
            } catch (PackageManager.NameNotFoundException e) {
                throw new AssertionError("Package name cannot be found.");
            }
            manifestPermissions = declared;
        }
        List<String> manifest = manifestPermissions;
        // An empty array is rejected even though the manifest cache was already loaded above.
        if (permissions.length == 0) {
            throw new IllegalArgumentException("Please enter at least one permission.");
        }
        for (String permission : permissions) {
            // A name passes if the manifest declares it. The voicemail-scoped ADD_VOICEMAIL also
            // passes when the manifest declares the android.permission form. Any other undeclared
            // name throws.
            if (!manifest.contains(permission)
                    && (!"com.android.voicemail.permission.ADD_VOICEMAIL".equals(permission) ||
                    !manifest.contains("android.permission.ADD_VOICEMAIL"))) {
                throw new IllegalStateException(String.format("The permission %1$s is not registered in manifest.xml", permission));
            }
        }
    }
}
