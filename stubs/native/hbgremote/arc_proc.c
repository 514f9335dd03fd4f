/*
 * Stand-in for the vendor's native IR library "Arc_proc": splits a learnt-code frame received
 * from the gateway into its parts. Built by build-native.sh; see hbg_remote_comm.c.
 */
#include "arc_proc.h"

int arc_proc_parse_frame(const unsigned char *buf, int received, int *frame_len, unsigned char *cmd, arc_ir_code *out)
{
    int n;
    *frame_len = ARC_FRAME_HEADER;
    *cmd = 0;
    if (buf == 0 || received < ARC_FRAME_HEADER) {
        return ARC_FRAME_SHORT;
    }
    *cmd = buf[0];
    n = (buf[1] << 8) | buf[2];
    *frame_len = ARC_FRAME_HEADER + n;
    if (buf[0] != ARC_CMD_LEARNT_CODE) {
        return ARC_FRAME_BAD_CMD;
    }
    if (received < ARC_FRAME_HEADER + n) {
        return ARC_FRAME_SHORT;
    }
    if (n < 2 || buf[3] < 30 || buf[3] > 60) {
        return ARC_FRAME_BAD_CODE;
    }
    out->carrier_khz = buf[3];
    out->code = buf + ARC_FRAME_HEADER + 1;
    out->code_len = n - 1;
    return ARC_FRAME_OK;
}
