/*
 * Keeps the per-package block rules in a static map, loaded lazily from a private
 * SharedPreferences file that holds a Gson JSON map keyed by package name. Every rule change goes
 * through updateRules, which swaps the cached map, rewrites the stored JSON and reloads the VPN
 * service. Blocking decisions combine three checks: the rule's block mode against the active
 * connection type, a daily HH:mm:ss time window, and the package's data use since the first of the
 * month against its allowed megabytes.
 */
package org.privoto.devicepolicycontroller.service.appblock;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.privoto.devicepolicycontroller.data.model.ApplicationRule;
import org.privoto.devicepolicycontroller.service.ServiceUtil;
import org.privoto.devicepolicycontroller.service.traffic.TrafficSnapshot;
import org.privoto.devicepolicycontroller.util.NetworkUtil;
import org.privoto.devicepolicycontroller.util.hyperlog.HyperLog;
import org.joda.time.DateTime;

final class AppBlockSettings {

    private static final String TAG = "AppBlockSettings";
    private static final String PREF_FIREWALL_SETTINGS = "pref_firewall_settings";
    private static final String KEY_RULES = "app_rules";
    /**
     * Shared cache; null until first load, then replaced as a whole by updateRules. Mutators edit
     * the map returned by getOrLoadRules in place before handing it back.
     */
    private static HashMap<String, ApplicationRule> sRules;
    /**
     * Package unlocked by passcode for the moment; the empty string means none. AppScreenBlock
     * sets and clears it.
     */
    static String tempUnlockedApp = "";

    private AppBlockSettings() {
    }

    static List<ApplicationRule> getRules(Context context) {
        // Copies the values into a new list, so callers can iterate while the cached map changes.
        return new ArrayList<>(getOrLoadRules(context).values());
    }

    @Nullable
    static ApplicationRule getRuleFor(Context context, String packageName) {
        return getOrLoadRules(context).get(packageName);
    }

    private static HashMap<String, ApplicationRule> getOrLoadRules(Context context) {
        // Double-checked load: only a caller that still finds the cache null inside the lock reads
        // preferences, and a missing key yields an empty map.
        if (sRules == null) {
            synchronized (AppBlockSettings.class) {
                if (sRules == null) {
                    String rulesJson = getPrefs(context).getString(KEY_RULES, null);
                    sRules = rulesJson == null ? new HashMap<>(0) : parseJsonRules(rulesJson);
                }
            }
        }

        return sRules;
    }

    private static HashMap<String, ApplicationRule> parseJsonRules(String rulesJson) {
        HashMap<String, ApplicationRule> rules;
        try {
            // The anonymous TypeToken keeps the generic map type, so Gson builds ApplicationRule
            // values rather than plain maps. Any parse failure is logged and yields an empty map,
            // so unreadable stored JSON leaves no rules until the next write.
            rules = new Gson().fromJson(rulesJson, new TypeToken<HashMap<String, ApplicationRule>>() {
            }.getType());
        } catch (Exception e) {
            rules = new HashMap<>(0);
            HyperLog.e(TAG, String.format("Failed parsing json rules {%s}: \n%s.", rulesJson, e.getMessage()));
        }

        return rules;
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREF_FIREWALL_SETTINGS, Context.MODE_PRIVATE);
    }

    // Connection codes: 0 = no connection, 1 = Wi-Fi, 2 = mobile
    static boolean isAppBlocked(Context context, String packageName) {
        // True only when a rule exists, its block mode matches the active connection, and the rule
        // is not allowed. Example: a wifi_blocking_mode rule with isAllowed false blocks on Wi-Fi
        // or offline but returns false on mobile. An unknown mode never blocks.
        ApplicationRule rule = getRuleFor(context, packageName);
        int activeInternet = NetworkUtil.getActiveInternetConnection(context);
        if (rule == null)
            return false;
        else if (rule.getBlockmode().equalsIgnoreCase("both_blocking_mode"))
            return !rule.isAllowed();
        else if (rule.getBlockmode().equalsIgnoreCase("wifi_blocking_mode")) {
            // Being offline counts as a Wi-Fi match, so the block holds while there is no
            // connection.
            if (activeInternet == NetworkUtil.NO_CONNECTION || activeInternet == NetworkUtil.WIFI)
                return !rule.isAllowed();
            else
                return false;
        } else if (rule.getBlockmode().equalsIgnoreCase("mobile_blocking_mode")) {
            // As in the Wi-Fi case, being offline counts as a match.
            if (activeInternet == NetworkUtil.NO_CONNECTION || activeInternet == NetworkUtil.MOBILE)
                return !rule.isAllowed();
            else
                return false;
        } else
            return false;
    }

    /**
     * Edits the cached map in place and then always calls updateRules. This holds even when
     * unblocking a package that has no rule, which still rewrites preferences and reloads the VPN.
     */
    static void setBlockRule(Context context, String appPackage, boolean isBlocked) {
        HashMap<String, ApplicationRule> rules = getOrLoadRules(context);
        ApplicationRule rule = rules.get(appPackage);

        // Blocking an existing rule rebuilds it from the old rule with the flag set to false,
        // keeping its block mode. A new rule blocks on every network.
        // Unblocking removes the rule entirely instead of flipping the flag.
        if (rule != null) {
            if (isBlocked)
                rules.put(appPackage, withBlockmode(new ApplicationRule(rule, false), rule.getBlockmode()));
            else
                rules.remove(appPackage);
        } else if (isBlocked) {
            ApplicationRule applicationRule = new ApplicationRule(appPackage,
                    ServiceUtil.getAppNameForPackage(context.getPackageManager(), appPackage), false);
            rules.put(appPackage, withBlockmode(applicationRule, "both_blocking_mode"));
        }

        updateRules(context, rules);
    }

    private static void updateRules(Context ctx, HashMap<String, ApplicationRule> newRules) {
        // A null map or context is ignored, leaving cache and storage untouched.
        if (newRules == null || ctx == null)
            return;

        synchronized (AppBlockSettings.class) {
            sRules = newRules;
        }

        SharedPreferences prefs = getPrefs(ctx);
        Gson gson = new Gson();
        String rulesJson = gson.toJson(newRules);
        // clear() wipes the whole preferences file before writing, so KEY_RULES is the only key
        // kept. apply() writes asynchronously, but the in-memory cache is already current.
        prefs.edit().clear().putString(KEY_RULES, rulesJson).apply();

        // Runs after every rule change, so the network block follows the new rules.
        VPNService.reload(ctx);
    }

    /**
     * Replaces the whole rule set: packages missing from newRules lose their rules. Each rule is
     * rebuilt with the app name looked up on this device and a false flag. Block mode, start and
     * end date-times and the data limit are copied from the input.
     */
    static void updateBlockingRules(Context context, List<ApplicationRule> newRules) {
        if (newRules == null)
            return;

        PackageManager packageManager = context.getPackageManager();
        HashMap<String, ApplicationRule> rules = new HashMap<>(newRules.size());

        for (ApplicationRule applicationRule : newRules) {
            ApplicationRule newRule = new ApplicationRule(applicationRule.getPackageName(),
                    ServiceUtil.getAppNameForPackage(packageManager, applicationRule.getPackageName()),
                    false, applicationRule.getStartDateTime(), applicationRule.getEndDateTime(), applicationRule.getAllowedData());
            newRule.setBlockmode(applicationRule.getBlockmode());

            // Daily times are copied only as a pair, keyed on the start time; an end time without
            // a start time is dropped.
            if(applicationRule.getStartTime()!=null){
                newRule.setStartTime(applicationRule.getStartTime());
                newRule.setEndTime(applicationRule.getEndTime());
            }

            if(applicationRule.getPasscode()!=null)
                newRule.setPasscode(applicationRule.getPasscode());

            // If a package name appears twice in newRules, the later entry replaces the earlier
            // one.
            rules.put(applicationRule.getPackageName(),newRule);
        }

        updateRules(context, rules);
    }

    /**
     * Persisted and applied like every other rule change.
     */
    static void setRestrictRule(Context context, String appPackage, long maxTraffic) {

        // An existing rule keeps its block mode and gets maxTraffic through the copy constructor;
        // a package without a rule gets a new one that applies on every network.
        HashMap<String, ApplicationRule> rules = getOrLoadRules(context);
        ApplicationRule rule = rules.get(appPackage);

        if (rule != null) {
            rules.put(appPackage, withBlockmode(new ApplicationRule(rule, maxTraffic), rule.getBlockmode()));
        } else {
            ApplicationRule applicationRule = new ApplicationRule(appPackage,
                    ServiceUtil.getAppNameForPackage(context.getPackageManager(), appPackage), maxTraffic);
            rules.put(appPackage, withBlockmode(applicationRule, "both_blocking_mode"));
        }

        updateRules(context, rules);
    }

    /**
     * Sets the mode on the given instance and returns that same instance, so it can be used inline
     * in put.
     */
    private static ApplicationRule withBlockmode(ApplicationRule rule, String blockmode) {
        rule.setBlockmode(blockmode);
        return rule;
    }

    /**
     * True when now falls inside the rule's daily window, inclusive at both ends, and the active
     * connection matches the block mode. It needs a rule for packageName; isAppBlocked reaches it
     * only after finding one.
     */
    static boolean checkTimeScheduling(Context context, String packageName) {

        ApplicationRule rule = getOrLoadRules(context).get(packageName);

        // No window and no data limit counts as in schedule. A rule with only a data limit is left
        // to checkDataUsageOfApp.
        if (rule.getStartTime() == null && rule.getAllowedData() == 0)
            return true;
        else if (rule.getStartTime() == null)
            return false;


        long date = DateTime.now().toDate().getTime();
        SimpleDateFormat hrsFormat = new SimpleDateFormat("HH:mm");
        SimpleDateFormat hrsSecondsFormat = new SimpleDateFormat("HH:mm:ss");
        // Formats now as HH:mm and parses it back with ":00" appended; the HH:mm parser ignores
        // the extra text. nowTime and the HH:mm:ss rule times then share the same epoch date, so
        // the comparisons are by time of day only. Example: a window of 09:00:00 to 17:00:00 at
        // 17:00 gives nowTime equal to hrEnd, which counts; at 17:01 it returns false.
        String time = hrsFormat.format(date);
        Date hrStart = null;
        Date hrEnd = null;
        Date nowTime = null;
        try {
            nowTime = hrsFormat.parse(time.concat(":00"));
            hrStart = hrsSecondsFormat.parse(rule.getStartTime());
            hrEnd = hrsSecondsFormat.parse(rule.getEndTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (rule.getBlockmode().equalsIgnoreCase("both_blocking_mode")) {
            if ((nowTime.after(hrStart) || nowTime.compareTo(hrStart) == 0) && (nowTime.before(hrEnd) || nowTime.compareTo(hrEnd) == 0)) {
                HyperLog.d("AppBlock", "Working hours");
                return true;
            }
        } else if (rule.getBlockmode().equalsIgnoreCase("wifi_blocking_mode")) {
            // Wi-Fi mode matches on Wi-Fi or offline; on mobile it returns false without looking
            // at the window.
            int activeInternet = NetworkUtil.getActiveInternetConnection(context);
            if (activeInternet == NetworkUtil.WIFI || activeInternet == NetworkUtil.NO_CONNECTION) {
                if ((nowTime.after(hrStart) || nowTime.compareTo(hrStart) == 0) && (nowTime.before(hrEnd) || nowTime.compareTo(hrEnd) == 0)) {
                    HyperLog.d("AppBlock", "Working hours");
                    return true;
                }
            } else
                return false;
        } else if (rule.getBlockmode().equalsIgnoreCase("mobile_blocking_mode")) {
            // Mobile mode matches on mobile or offline; on Wi-Fi it returns false.
            int activeInternet = NetworkUtil.getActiveInternetConnection(context);
            if (activeInternet == NetworkUtil.MOBILE || activeInternet == NetworkUtil.NO_CONNECTION) {
                if ((nowTime.after(hrStart) || nowTime.compareTo(hrStart) == 0) && (nowTime.before(hrEnd) || nowTime.compareTo(hrEnd) == 0)) {
                    HyperLog.d("AppBlock", "Working hours");
                    return true;
                }
            } else
                return false;
        }

        return false;
    }

    /**
     * True when the package's traffic from the first of this month to the first of next month has
     * reached the allowed data, counting the traffic kind that matches the block mode. It needs a
     * rule for packageName.
     */
    static boolean checkDataUsageOfApp(Context context, String packageName) {
        ApplicationRule rule = getOrLoadRules(context).get(packageName);

        // Mirrors checkTimeScheduling: no window and no limit counts as exceeded, while a window
        // without a limit is left to the schedule check.
        if (rule.getStartTime() == null && rule.getAllowedData() == 0)
            return true;
        else if (rule.getAllowedData() == 0)
            return false;

        // Example: on the 17th, monthStart is the 1st at local midnight and monthEnd is the 1st of
        // the next month.
        DateTime monthStart = DateTime.now().withDayOfMonth(1).withTimeAtStartOfDay();
        DateTime monthEnd = monthStart.plusMonths(1);
        TrafficSnapshot trafficSnapshot = new TrafficSnapshot(context, packageName, monthStart.getMillis(), monthEnd.getMillis(), true, true);

        // A package with no recorded traffic this month is not over its limit.
        if(!trafficSnapshot.getTrafficSnapshot().containsKey(rule.getPackageName()))
            return false;

        if (rule.getBlockmode().equalsIgnoreCase("both_blocking_mode")) {
            // Reaching the limit exactly is enough: 500 MB used against an allowed 500 returns
            // true.
            if (trafficSnapshot.getTrafficSnapshot().get(rule.getPackageName()).getTotalDataUsageMB() >= rule.getAllowedData()) {
                HyperLog.d("####@@", "data limit exceeded");
                return true;
            }
        } else if (rule.getBlockmode().equalsIgnoreCase("wifi_blocking_mode")) {
            if (trafficSnapshot.getTrafficSnapshot().get(rule.getPackageName()).getTotalWifiDataUsageMB() >= rule.getAllowedData()) {
                HyperLog.d("####@@", "data limit exceeded");
                return true;
            }
        } else if (rule.getBlockmode().equalsIgnoreCase("mobile_blocking_mode")) {
            if (trafficSnapshot.getTrafficSnapshot().get(rule.getPackageName()).getTotalMobileDataUsageMB() >= rule.getAllowedData()) {
                HyperLog.d("####@@", "data limit exceeded");
                return true;
            }
        }
        return false;
    }

    static boolean shouldBlockApps(Context context) {
        // True when at least one rule exists, whatever its mode or flags.
        return getRules(context).size() > 0;
    }

}
