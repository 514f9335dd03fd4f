/*
 * Stand-in for the vendor's native IR library "HbgRemoteComm", which AddAirAutoActivity loads with
 * System.loadLibrary("HbgRemoteComm") (together with "Arc_Ide" and "Arc_proc") for the native
 * methods of com.ds.remote.Device. It does the library's job for the calls the app makes when it
 * identifies an air conditioner from one learnt key:
 *
 *   HBioctl(HB_IOCTL_INIT, type_updatatime)     reset; keep the current group and clock
 *   HBioctl(HB_IOCTL_ARC_IRRX, null)            wait for one learnt frame (header of 3 bytes)
 *   HBioctlGetRemoteRxData()                    {RemoteCMD, wRxLen, wRxPos} of that wait
 *   HBioctl(HB_IOCTL_RX_PRO, tagSerialPortRx)   take the received frame (RxBuf, wRxPos): parse it
 *                                               (Arc_proc), match it against the code table
 *                                               (Arc_Ide); writes the frame's length to wRxLen
 *   HBioctl(HB_IOCTL_TIMER100, null)            once after RX_PRO: LEN_OK (2) when groups were
 *                                               found, LEN_ERROR (3) when not; otherwise 0
 *   HBioctl(HB_IOCTL_TIMER500, type_updatatime) refresh the clock; while waiting for a frame,
 *                                               LENTIMEOUT (128) after RX_TIMEOUT_TICKS ticks
 *   HBioctlGetArcGroupNum(int[])                the matched groups, best first, 0xFFFF for the
 *                                               unused slots; returns how many matched
 *
 * Frame (as the gateway pushes a learnt code, hex): 0x0A, payload length (2 bytes, big-endian),
 * payload = carrier in kHz, then the code bytes. Example: a Midea key
 * "0A0007" "26" "B24D1FE0D827" identifies group 10 (and 11 does not match).
 * Other operations are accepted and return 0; unknown ones return -1. Built by build-native.sh.
 */
#include <jni.h>
#include <pthread.h>
#include <string.h>
#include "arc_proc.h"
#include "arc_ide.h"

/* com.ds.remote.Device.OPERATION ordinals */
enum {
    HB_IOCTL_INIT, HB_IOCTL_TIMER100, HB_IOCTL_TIMER500, HB_IOCTL_CREATE_IRDevice,
    HB_IOCTL_Delete_Device, HB_IOCTL_KeyDn, HB_IOCTL_KeyUp, HB_IOCTL_Change_Device,
    HB_IOCTL_IRRX_BEGIN, HB_IOCTL_ARC_IRRX, HB_IOCTL_IRRX_END, HB_IOCTL_Send_LenCode,
    HB_IOCTL_Send_ArcLenCode, HB_IOCTL_RX_ICVER, HB_IOCTL_RX_PRO, HB_IOCTL_SEND_Search
};

/* com.ds.remote.Device return values */
#define LEN_OK 0x02
#define LEN_ERROR 0x03
#define LENTIMEOUT 128
#define NO_GROUP 0xFFFF

/* 500 ms ticks to wait for a learnt frame: 10 s */
#define RX_TIMEOUT_TICKS 20

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static struct {
    int arc_group;
    int clk_hour;
    int clk_min;
    int waiting;            /* ARC_IRRX issued, no frame processed yet */
    int ticks;              /* TIMER500 ticks while waiting */
    int result;             /* 0, LEN_OK or LEN_ERROR, reported once by TIMER100 */
    unsigned char rx_cmd;
    int rx_len;
    int rx_pos;
    int groups[ARC_IDE_MAX_GROUPS];
    int group_count;
} st;

static void read_time(JNIEnv *env, jobject t)
{
    jclass c;
    jfieldID f;
    if (t == NULL) {
        return;
    }
    c = (*env)->GetObjectClass(env, t);
    if ((f = (*env)->GetFieldID(env, c, "arc_group", "S")) != NULL) {
        st.arc_group = (*env)->GetShortField(env, t, f) & 0xFFFF;
    }
    if ((f = (*env)->GetFieldID(env, c, "clk_hour", "B")) != NULL) {
        st.clk_hour = (*env)->GetByteField(env, t, f);
    }
    if ((f = (*env)->GetFieldID(env, c, "clk_min", "B")) != NULL) {
        st.clk_min = (*env)->GetByteField(env, t, f);
    }
    (*env)->ExceptionClear(env);
}

static void clear_groups(void)
{
    int i;
    for (i = 0; i < ARC_IDE_MAX_GROUPS; i++) {
        st.groups[i] = NO_GROUP;
    }
    st.group_count = 0;
}

/* RX_PRO: the received frame is in rx.RxBuf[0 .. rx.wRxPos) */
static jint process_frame(JNIEnv *env, jobject rx)
{
    jclass c;
    jfieldID f_buf, f_pos, f_len, f_cmd;
    jbyteArray buf;
    jbyte *bytes;
    int pos, buf_len, frame_len, status;
    unsigned char cmd;
    arc_ir_code code;

    if (rx == NULL) {
        return -1;
    }
    c = (*env)->GetObjectClass(env, rx);
    f_buf = (*env)->GetFieldID(env, c, "RxBuf", "[B");
    f_pos = (*env)->GetFieldID(env, c, "wRxPos", "S");
    f_len = (*env)->GetFieldID(env, c, "wRxLen", "S");
    f_cmd = (*env)->GetFieldID(env, c, "RemoteCMD", "B");
    if (f_buf == NULL || f_pos == NULL || f_len == NULL || f_cmd == NULL) {
        return -1;
    }
    buf = (jbyteArray) (*env)->GetObjectField(env, rx, f_buf);
    if (buf == NULL) {
        return -1;
    }
    pos = (*env)->GetShortField(env, rx, f_pos) & 0xFFFF;
    buf_len = (*env)->GetArrayLength(env, buf);
    if (pos > buf_len) {
        pos = buf_len;
    }
    bytes = (*env)->GetByteArrayElements(env, buf, NULL);
    status = arc_proc_parse_frame((const unsigned char *) bytes, pos, &frame_len, &cmd, &code);

    clear_groups();
    if (status == ARC_FRAME_OK) {
        st.group_count = arc_ide_match(&code, st.groups, ARC_IDE_MAX_GROUPS);
    }
    (*env)->ReleaseByteArrayElements(env, buf, bytes, JNI_ABORT);

    (*env)->SetShortField(env, rx, f_len, (jshort) (frame_len > 0x7FFF ? 0x7FFF : frame_len));
    (*env)->SetByteField(env, rx, f_cmd, (jbyte) cmd);

    st.rx_cmd = cmd;
    st.rx_len = frame_len;
    st.rx_pos = pos;
    st.waiting = 0;
    st.result = st.group_count > 0 ? LEN_OK : LEN_ERROR;
    return status;
}

JNIEXPORT jint JNICALL Java_com_ds_remote_Device_HBioctl(JNIEnv *env, jclass clazz, jint cmd, jobject arg)
{
    jint ret = 0;
    pthread_mutex_lock(&lock);
    switch (cmd) {
        case HB_IOCTL_INIT:
            memset(&st, 0, sizeof(st));
            clear_groups();
            st.rx_len = ARC_FRAME_HEADER;
            read_time(env, arg);
            break;
        case HB_IOCTL_TIMER100:
            ret = st.result;
            st.result = 0;
            break;
        case HB_IOCTL_TIMER500:
            read_time(env, arg);
            if (st.waiting && ++st.ticks >= RX_TIMEOUT_TICKS) {
                st.waiting = 0;
                ret = LENTIMEOUT;
            }
            break;
        case HB_IOCTL_ARC_IRRX:
        case HB_IOCTL_IRRX_BEGIN:
            st.waiting = 1;
            st.ticks = 0;
            st.result = 0;
            st.rx_cmd = 0;
            st.rx_len = ARC_FRAME_HEADER;
            st.rx_pos = 0;
            clear_groups();
            break;
        case HB_IOCTL_IRRX_END:
            st.waiting = 0;
            break;
        case HB_IOCTL_RX_PRO:
            ret = process_frame(env, arg) == ARC_FRAME_OK ? 0 : -1;
            break;
        case HB_IOCTL_CREATE_IRDevice:
        case HB_IOCTL_Delete_Device:
        case HB_IOCTL_KeyDn:
        case HB_IOCTL_KeyUp:
        case HB_IOCTL_Change_Device:
        case HB_IOCTL_Send_LenCode:
        case HB_IOCTL_Send_ArcLenCode:
        case HB_IOCTL_RX_ICVER:
        case HB_IOCTL_SEND_Search:
            break;
        default:
            ret = -1;
            break;
    }
    pthread_mutex_unlock(&lock);
    return ret;
}

JNIEXPORT jshortArray JNICALL Java_com_ds_remote_Device_HBioctlGetRemoteRxData(JNIEnv *env, jclass clazz)
{
    jshort values[3];
    jshortArray out = (*env)->NewShortArray(env, 3);
    pthread_mutex_lock(&lock);
    values[0] = (jshort) st.rx_cmd;
    values[1] = (jshort) st.rx_len;
    values[2] = (jshort) st.rx_pos;
    pthread_mutex_unlock(&lock);
    if (out != NULL) {
        (*env)->SetShortArrayRegion(env, out, 0, 3, values);
    }
    return out;
}

JNIEXPORT jint JNICALL Java_com_ds_remote_Device_HBioctlGetArcGroupNum(JNIEnv *env, jclass clazz, jintArray pGroupNum)
{
    jint values[ARC_IDE_MAX_GROUPS];
    jint count;
    int i, n;
    if (pGroupNum == NULL) {
        return 0;
    }
    pthread_mutex_lock(&lock);
    for (i = 0; i < ARC_IDE_MAX_GROUPS; i++) {
        values[i] = i < st.group_count ? st.groups[i] : NO_GROUP;
    }
    count = st.group_count;
    pthread_mutex_unlock(&lock);
    n = (*env)->GetArrayLength(env, pGroupNum);
    if (n > ARC_IDE_MAX_GROUPS) {
        n = ARC_IDE_MAX_GROUPS;
    }
    (*env)->SetIntArrayRegion(env, pGroupNum, 0, n, values);
    return count;
}
