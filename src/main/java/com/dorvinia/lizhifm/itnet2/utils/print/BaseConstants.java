/*
 * Five command identifiers, numbered one after another from 10001 to 10005.
 */
package com.dorvinia.lizhifm.itnet2.utils.print;

public interface BaseConstants {
  int PUSHMSG_CMDID = 10001;
  int FLOW_CMDID = 10002;
  int CONNSTATUS_CMDID = 10003;
  int CGIHISTORY_CMDID = 10004;
  int SDTRESULT_CMDID = 10005;
}
