// Stand-in for the JPush push SDK's result of a tag or alias operation.
package cn.jpush.android.api;

public class JPushMessage {
    private final int errorCode;
    private final String alias;

    public JPushMessage(int errorCode, String alias) {
        this.errorCode = errorCode;
        this.alias = alias;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getAlias() {
        return alias;
    }
}
