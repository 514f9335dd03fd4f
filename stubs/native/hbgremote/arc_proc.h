/*
 * Stand-in for the vendor's native IR library "Arc_proc" (air-conditioner frame processing),
 * loaded by AddAirAutoActivity with System.loadLibrary("Arc_proc"). See hbg_remote_comm.c.
 */
#ifndef ARC_PROC_H
#define ARC_PROC_H

#define ARC_FRAME_HEADER 3          /* command byte, payload length (2 bytes, big-endian) */
#define ARC_CMD_LEARNT_CODE 0x0A    /* frame holds one learnt IR code */

/* A learnt IR code: the carrier in kHz and the decoded code bytes of one key press. */
typedef struct {
    int carrier_khz;
    const unsigned char *code;
    int code_len;
} arc_ir_code;

/* Result of arc_proc_parse_frame. */
#define ARC_FRAME_OK          0
#define ARC_FRAME_SHORT      -1     /* fewer bytes than the header announces */
#define ARC_FRAME_BAD_CMD    -2     /* not a learnt-code frame */
#define ARC_FRAME_BAD_CODE   -3     /* carrier outside 30..60 kHz or no code bytes */

/*
 * Parses a received frame: buf[0] command, buf[1..2] payload length n, then n payload bytes
 * (carrier kHz, code bytes...). Sets *frame_len to 3 + n (as far as the header tells) and fills
 * *out on success.
 */
int arc_proc_parse_frame(const unsigned char *buf, int received, int *frame_len, unsigned char *cmd, arc_ir_code *out);

#endif
