package cn.gundam.sdk.shell.even;

/**
 * Stand-in for the UC game SDK's event receiver: a subclass marks its handlers with
 * {@link Subscribe}.
 */
public abstract class SDKEventReceiver {
}
