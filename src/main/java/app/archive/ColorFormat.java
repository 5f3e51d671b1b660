package app.archive;

/**
 * feedFrame and encodeRawFrame only ever pick I420 or NV12 as the target.
 */
public enum ColorFormat {
    UNKNOWN,
    RGB,
    RGBA,
    NV12,
    NV21,
    I420,
    YV12,
    QCOM_S4,
    QCOM_S5,
    YUYV
}
