package cn.gundam.sdk.shell.exception;

/**
 * Stand-in for the UC game SDK's error: a call came without an activity.
 */
public class AliLackActivityException extends Exception {
}
