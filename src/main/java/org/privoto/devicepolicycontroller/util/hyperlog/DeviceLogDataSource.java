/*
 * Storage contract for device log entries: counting, reading up to a limit, adding, deleting, and
 * pruning entries by age in days.
 */
package org.privoto.devicepolicycontroller.util.hyperlog;

import java.util.List;

interface DeviceLogDataSource {

  long getDeviceLogCount();

  List<DeviceLogModel> getDeviceLogs(int limit);

  void addDeviceLog(int priority, String msg);

  void deleteAllDeviceLogs();

  void deleteDeviceLog(List<DeviceLogModel> logs);


  void clearOldLogs(int days);

  int getDeviceLogBatchCount();
}
