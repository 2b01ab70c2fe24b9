package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

/**
 * Stand-in for the Douyin open SDK's picture content: local image files.
 */
public class ImageObject {
    public ArrayList<String> mImagePaths;
}
