// Stand-in for the JPush push SDK's custom (in-app) message.
package cn.jpush.android.api;

public class CustomMessage {
}
