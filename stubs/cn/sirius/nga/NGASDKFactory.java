package cn.sirius.nga;

/**
 * Stand-in for the NGA ad SDK's entry point: hands out the one SDK object.
 */
public class NGASDKFactory {
    private static final NGASDK SDK = new NGASDK();

    public static NGASDK getNGASDK() {
        return SDK;
    }
}
