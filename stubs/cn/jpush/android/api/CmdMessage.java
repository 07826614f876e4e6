// Stand-in for the JPush push SDK's command result.
package cn.jpush.android.api;

public class CmdMessage {
}
