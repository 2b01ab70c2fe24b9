package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

/**
 * Stand-in for the Douyin open SDK's video content: local video files.
 */
public class VideoObject {
    public ArrayList<String> mVideoPaths;
}
