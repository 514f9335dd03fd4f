/*
 * Stand-in for the vendor's native IR library "Arc_Ide": identifies an air conditioner's code set
 * (its "group") from one learnt key press. Each table entry is one group: the leading bytes every
 * frame of that protocol starts with (manufacturer / customer code), the frame lengths it uses
 * and the carrier. A learnt code matches an entry when it starts with the entry's signature;
 * among matches the ones whose length and carrier also fit rank first, then the longer
 * signature, then the lower group number. The table is small: a handful of well-known protocol
 * families, one to three groups each.
 */
#include <string.h>
#include "arc_ide.h"

typedef struct {
    int group;
    const char *brand;
    unsigned char sig[6];
    int sig_len;
    int min_len;
    int max_len;
    int carrier_khz;
} arc_group_entry;

static const arc_group_entry TABLE[] = {
    {  1, "Gree",       {0x09},                         1,  8,  8, 38},
    {  2, "Gree",       {0x19},                         1,  8,  8, 38},
    { 10, "Midea",      {0xB2, 0x4D},                   2,  6,  6, 38},
    { 11, "Midea",      {0xB9, 0x46},                   2,  6,  6, 38},
    { 20, "Haier",      {0xA5},                         1,  9,  9, 38},
    { 21, "Haier",      {0xA6},                         1, 13, 14, 38},
    { 30, "Daikin",     {0x11, 0xDA, 0x27, 0x00},       4,  8, 35, 38},
    { 40, "Mitsubishi", {0x23, 0xCB, 0x26, 0x01, 0x00}, 5, 14, 18, 38},
    { 50, "Panasonic",  {0x02, 0x20, 0xE0, 0x04},       4, 16, 27, 37},
    { 60, "Toshiba",    {0xF2, 0x0D},                   2,  9, 10, 38},
    { 70, "Samsung",    {0x02, 0x92, 0x0F},             3, 14, 21, 38},
    { 80, "Hisense",    {0x83, 0x06},                   2,  6, 14, 38},
    { 90, "Sharp",      {0xAA, 0x5A, 0xCF, 0x10},       4, 13, 13, 38},
    {100, "Fujitsu",    {0x14, 0x63, 0x00, 0x10, 0x10}, 5,  6, 16, 38},
    {110, "Chigo",      {0xC3},                         1, 13, 13, 38},
    {111, "Aux",        {0xC3, 0x87},                   2, 13, 13, 38},
};

#define TABLE_SIZE ((int) (sizeof(TABLE) / sizeof(TABLE[0])))

static int score(const arc_group_entry *e, const arc_ir_code *code)
{
    int s;
    if (code->code_len < e->sig_len || memcmp(code->code, e->sig, e->sig_len) != 0) {
        return -1;
    }
    s = 10 * e->sig_len;
    if (code->code_len >= e->min_len && code->code_len <= e->max_len) {
        s += 100;
    }
    if (code->carrier_khz >= e->carrier_khz - 2 && code->carrier_khz <= e->carrier_khz + 2) {
        s += 5;
    }
    return s;
}

int arc_ide_match(const arc_ir_code *code, int *groups, int max)
{
    int scores[TABLE_SIZE];
    int count = 0;
    int i;
    if (code == 0 || code->code == 0 || code->code_len <= 0) {
        return 0;
    }
    for (i = 0; i < TABLE_SIZE; i++) {
        scores[i] = score(&TABLE[i], code);
    }
    while (count < max) {
        int best = -1;
        for (i = 0; i < TABLE_SIZE; i++) {
            if (scores[i] >= 0 && (best < 0 || scores[i] > scores[best])) {
                best = i;
            }
        }
        if (best < 0) {
            break;
        }
        groups[count++] = TABLE[best].group;
        scores[best] = -1;
    }
    return count;
}

const char *arc_ide_brand(int group)
{
    int i;
    for (i = 0; i < TABLE_SIZE; i++) {
        if (TABLE[i].group == group) {
            return TABLE[i].brand;
        }
    }
    return 0;
}
