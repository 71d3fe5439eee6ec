package com.nortalor.ysn.bean;

import java.io.Serializable;

/**
 * 图片浏览界面的参数
 */
public class ImageBrowserEntity implements Serializable {
}
