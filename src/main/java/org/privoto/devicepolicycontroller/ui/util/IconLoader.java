/*
 * Shows an app's icon in an ImageView through Glide. Each Drawable it looks up is cached per
 * package name in an instance map, so later calls skip the PackageManager. If the package is not
 * installed, the platform's default app icon is cached and shown instead. If that lookup also
 * fails, only a warning is logged.
 */
package org.privoto.devicepolicycontroller.ui.util;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.util.HashMap;

import org.privoto.devicepolicycontroller.util.commons.GlideApp;
import org.privoto.devicepolicycontroller.util.hyperlog.HyperLog;

public class IconLoader {
    /**
     * Entries are never removed, so the cache grows with each distinct package for the life of
     * this loader.
     */
    private HashMap<String, Drawable> icons = new HashMap<>();

    public void loadIcon(ImageView icon, String appPackage) {
        if (icons.containsKey(appPackage)) {
            GlideApp.with(icon)
                    .load(icons.get(appPackage))
                    .centerInside()
                    .into(icon);
        } else {
            try {
                Drawable d = icon.getContext().getPackageManager().getApplicationIcon(appPackage);
                icons.put(appPackage, d);
                GlideApp.with(icon)
                        .load(d)
                        .centerInside()
                        .into(icon);
            } catch (PackageManager.NameNotFoundException e) {
                try {
                    // The fallback is cached under the missing package's name, so if that package
                    // is installed later, this loader keeps showing the default icon.
                    Drawable d = icon.getContext().getResources().getDrawable(android.R.mipmap.sym_def_app_icon);
                    icons.put(appPackage, d);
                    GlideApp.with(icon)
                            .load(d)
                            .centerInside()
                            .into(icon);
                } catch (Exception e2) {
                    HyperLog.w("IconLoader", "Failed loading icon: " + e2.getMessage());
                }
            }
        }
    }
}
