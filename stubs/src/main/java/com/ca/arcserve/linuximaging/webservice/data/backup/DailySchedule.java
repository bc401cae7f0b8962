/* Stand-in for the backup server's bean com.ca.arcserve.linuximaging.webservice.data.backup.DailySchedule: the tools only name it. */
package com.ca.arcserve.linuximaging.webservice.data.backup;

public class DailySchedule {
}
