package cn.gundam.sdk.shell.exception;

/**
 * Stand-in for the UC game SDK's error: a call came before the SDK was initialised.
 */
public class AliNotInitException extends Exception {
}
