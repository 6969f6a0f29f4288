/*
 * Builds ordered lists of command name strings chosen by device type: two lists for data sync and
 * two made mostly of query commands. Each method starts from a fresh list, so the order of appends
 * is the order the caller receives. In the two switch-based methods, a type with no case returns
 * an empty list. The sync methods treat every type other than 5 alike, apart from the environment,
 * sports and sleep additions. getSyncDataCommands reads the current device type from
 * AccountManagerUtil, while the others take it as an argument.
 */
package com.weltezo.health.utils;

import com.weltezo.health.utils.account.AccountManagerUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
* @Description 同步数据 命令
*/
public final class CommandUtils {
    /**
     * 获取：主动同步数据 命令集合
     */
    public static List<String> getMainSyncDataCommands(int deviceType){
        List<String> commStrList = new ArrayList<>();
        // Device type 5 gets its own three commands and none of the time, heart-rate, sports or
        // sleep sync.
        if (deviceType == 5) {
            commStrList.add("query_device_ifno");
            commStrList.add("query_environment_real_time_data");
            commStrList.add("sync_environment_history_data_data");
        } else {
            commStrList.add("time_sync");
            commStrList.add("sync_heart_rate_data");
            // Types 2, 3 and 4 also sync environment data, and type 4 skips sports and sleep. For
            // example, type 3 yields time_sync, sync_heart_rate_data, sync_environment_data,
            // sync_sports_data and sync_sleep_data.
            if (deviceType == 2 || deviceType == 3 || deviceType == 4) {
                commStrList.add("sync_environment_data");
            }
            if (deviceType != 4) {
                commStrList.add("sync_sports_data");
                commStrList.add("sync_sleep_data");
            }
        }
        return commStrList;
    }

    /** 获取每次：进入页面主动同步数据 命令集合*/
    public static List<String> getSyncDataCommands(){
        int deviceType = AccountManagerUtil.getCurDeviceType();
        List<String> commStrList = new ArrayList<>();
        commStrList.add("query_state");
        commStrList.add("time_sync");
        commStrList.add("sync_heart_rate_data");
        if (deviceType == 2 || deviceType == 3 || deviceType == 4) {
            commStrList.add("sync_environment_data");
        }
        if (deviceType != 4) {
            commStrList.add("sync_sports_data");
            commStrList.add("sync_sleep_data");
        }
        return commStrList;
    }

    /**
     * Returns a LinkedList. Types 1 and 3 get identical lists, and any type outside 1 to 5 gets an
     * empty one.
     */
    public static LinkedList<String> getMyDeviceConnectedCommands(int deviceType) {
        LinkedList<String> commStrList = new LinkedList<String>();
        switch (deviceType) {
            case 5:
                commStrList.add("time_sync");
                commStrList.add("query_version");
                commStrList.add("query_device_ifno");
                break;
            case 1:
                commStrList.add("qurey_battery");
                commStrList.add("time_sync");
                commStrList.add("query_unit");
                commStrList.add("query_version");
                commStrList.add("query_time_format");
                commStrList.add("query_heartrate_measure_freq");
                commStrList.add("query_notice");
                commStrList.add("query_notice_values");
                break;
            case 2:
                commStrList.add("qurey_battery");
                commStrList.add("time_sync");
                commStrList.add("query_unit");
                commStrList.add("query_version");
                commStrList.add("query_time_format");
                commStrList.add("query_notice_values");
                break;
            case 3:
                commStrList.add("qurey_battery");
                commStrList.add("time_sync");
                commStrList.add("query_unit");
                commStrList.add("query_version");
                commStrList.add("query_time_format");
                commStrList.add("query_heartrate_measure_freq");
                commStrList.add("query_notice");
                commStrList.add("query_notice_values");
                break;
            case 4:
                commStrList.add("qurey_battery");
                commStrList.add("time_sync");
                commStrList.add("query_unit");
                commStrList.add("query_version");
                commStrList.add("query_time_format");
                // Type 4 opens its call, SMS and push notices instead of querying notice settings.
                commStrList.add("open_call_notice_data");
                commStrList.add("open_sms_notice_data");
                commStrList.add("open_push_notice_data");
                break;
        }
        return commStrList;
    }

    /**
     * Type 5 and unknown types match no case and get an empty list.
     */
    public static List<String> getDeviceSetCommands(int deviceType) {
        List<String> commStrList = new ArrayList<>();
        switch (deviceType) {
            case 1:
                commStrList.add("query_unit");
                commStrList.add("query_time_format");
                commStrList.add("query_notice");
                break;
            case 2:
                commStrList.add("query_unit");
                commStrList.add("query_time_format");
                commStrList.add("query_basic_info");
                commStrList.add("query_date_reminder");
                break;
            case 3:
                commStrList.add("query_unit");
                commStrList.add("query_time_format");
                commStrList.add("query_basic_info");
                commStrList.add("query_date_reminder");
                commStrList.add("query_notice");
                break;
            case 4:
                commStrList.add("query_unit");
                commStrList.add("query_time_format");
                commStrList.add("open_call_notice_data");
                commStrList.add("open_sms_notice_data");
                commStrList.add("open_push_notice_data");
                break;
        }
        return commStrList;
    }
}
