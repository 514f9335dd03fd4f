/*
 * Stand-in for the vendor's native IR library "Arc_Ide" (air-conditioner identification), loaded
 * by AddAirAutoActivity with System.loadLibrary("Arc_Ide"). See hbg_remote_comm.c.
 */
#ifndef ARC_IDE_H
#define ARC_IDE_H

#include "arc_proc.h"

#define ARC_IDE_MAX_GROUPS 3

/*
 * Matches a learnt code against the code table and writes up to max group numbers into groups,
 * best match first. Returns how many were written (0 when no entry matches).
 */
int arc_ide_match(const arc_ir_code *code, int *groups, int max);

/* The brand of a group number, or 0 for an unknown group. */
const char *arc_ide_brand(int group);

#endif
