#!/usr/bin/env python3
"""Regenerate the placeholder runtime resources in src/main/resources.

Standard library only; the output is deterministic. Run: python3 tools/make_resources.py
Images are blank: fully transparent, or one flat colour where a plain background helps.
"""
import os
import struct
import zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'resources')


def write(path, data):
    full = os.path.join(OUT, path.lstrip('/'))
    os.makedirs(os.path.dirname(full), exist_ok=True)
    with open(full, 'wb') as f:
        f.write(data)


# ---------------------------------------------------------------- PNG
def png(w, h, rgba=(0, 0, 0, 0)):
    def chunk(tag, data):
        return struct.pack('>I', len(data)) + tag + data + struct.pack('>I', zlib.crc32(tag + data))
    row = b'\0' + bytes(rgba) * w  # filter 0, then w RGBA pixels
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(row * h, 9)) + chunk(b'IEND', b''))


CLEAR = (0, 0, 0, 0)
BACK = (16, 24, 40, 255)      # screen backgrounds
PANEL = (32, 48, 72, 255)     # nine-patch panels (drawn before their content)
INPUT = (64, 64, 64, 255)     # text-field bar (drawn before the text)
BUTTON = (90, 60, 20, 255)    # button backgrounds (drawn before the label)
BUTTON_ON = (200, 140, 30, 255)
ANY = (16, 16)                # size not relied on by any reader

IMAGES = {
    # start: SplashCanvas draws it at 0,0; UiRenderer/GameScreen draw loading1 (loading2 only loaded)
    '/logo.png': (480, 320, BACK),
    '/loading1.png': (100, 60), '/loading2.png': (100, 60),
    # Animator: the bundled tutorial portrait (image 7167)
    '/tt.png': (80, 85),
    # LoginView: the title is scaled to the screen (1 px is enough, not white); mm* only sizes read
    '/Main_Title.png': (1, 1, BACK),
    '/mm1.png': (1, 1), '/mm2.png': (1, 1), '/mm4.png': (1, 1), '/mm5.png': (1, 1),
    # login field labels: width places the fields; logging_in_*: height = touch zone, caps 20/40
    '/login/account.png': (60, 30), '/login/password.png': (60, 30),
    '/login/passward_confirm.png': (60, 30),
    '/login/manual_reg.png': (120, 24), '/login/sys_recommend.png': (120, 24),
    '/login/logging_in_y.png': (60, 30), '/login/logging_in_b.png': (60, 30),
    '/login/intro.png': (200, 20),
    # SoftkeyBar: key_n/key_s are the 56x35 up key, rotated for the others; 8-13 are keys 4, 5
    # (61x61, 47x47) and their selected images drawn 3 or 2 px up-left
    '/softkey/key_n.png': (56, 35), '/softkey/key_s.png': (56, 35),
    '/softkey/8.png': (61, 61), '/softkey/9.png': (67, 67), '/softkey/10.png': (47, 47),
    '/softkey/11.png': (51, 51), '/softkey/12.png': (47, 47), '/softkey/13.png': (51, 51),
    # GameClientConfig.loadUiImages
    '/ui/Face1.png': (256, 96),            # 16 x 6 grid of 16x16 faces
    '/ui/t4game.png': (64, 20),            # logo centred in the 32 px footer
    '/ui/numSmallImgRed.png': (96, 8),     # 8 px digit cells 0-9, prefix icons at x 80, 88
    '/ui/numSmallImgBlue.png': (96, 8), '/ui/numSmallImgGreen.png': (96, 8),
    '/ui/normalNum.png': (54, 7),          # width/10 = 5 px digits; 3x2 dot at (51,5)
    '/ui/attackSmall.png': (96, 8),        # 8 px cells, prefix at 80
    '/ui/attackBig.png': (121, 11),        # 11 px cells, prefix at 110
    '/ui/numBig.png': (132, 13),           # 11 px cells + prefixes at 110, 121; also 13 px cells
    '/ui/box.png': (10, 10),               # 4 px corners, 2 px edges
    '/ui/MissionFont.png': (64, 16),       # four equal quarters
    '/sysui/ui/scroll_block0.png': (10, 22), '/sysui/ui/scroll_block1.png': (10, 22),
    '/sysui/ui/scroll_head0.png': (14, 14), '/sysui/ui/scroll_head1.png': (14, 14),
    '/sysui/ui/hp.png': (19, 4), '/sysui/ui/mp.png': (19, 4),  # UnitCard tiles (0,0,19,4)
    '/sysui/ui/loadingback.png': (16, 13),                      # progress-bar tile
    '/sysui/ui/arrow_up0_s.png': (25, 27), '/sysui/ui/arrow_up0_n.png': (25, 27),
    '/sysui/fringe_pattern.png': (22, 29),  # drawn at (0, H-29) and mirrored at W-22
    '/ui/loadingArrow.png': (34, 9),        # regions (0,0,34,9) and (0,0,9,9)
    '/ui/coin.png': (144, 12),              # >= 12 cells of 12x12
    '/ui/jobSmall.png': (53, 11),           # UnitCard: 11 px cells and (44,0,9,7)
    '/sysui/ui/goodbox_0.png': (26, 26), '/sysui/ui/goodbox_1.png': (26, 26),
    '/ui/email_icon.png': (32, 9),          # MailListItem cuts four 8x9 cells
    # UiPainter (splices table): nine-patch panels 60x60, bars as wide as their splice row
    '/sysui/radio_0.png': (14, 14), '/sysui/radio_1.png': (14, 14),
    '/sysui/check_0.png': (14, 14), '/sysui/check_1.png': (14, 14),
    '/sysui/scroll_back.png': (14, 30),     # vertical bar, caps 10, total 30
    '/sysui/t_l_selectbar.png': (120, 20), '/sysui/t_l_top.png': (120, 24),  # total 120, caps 100
    '/sysui/t_m_selectbar.png': (60, 16),   # total 60, caps 44
    '/sysui/t_m_loading0.png': (60, 20), '/sysui/t_m_loading1.png': (60, 14),
    '/sysui/t_m_menu0.png': ANY, '/sysui/t_m_menu1.png': ANY,
    '/sysui/t_s_page0.png': (19, 28), '/sysui/t_s_page1.png': (19, 28),  # total 19, caps 10
    '/sysui/t_s_input.png': (19, 26, INPUT),
    '/sysui/t_s_listhead.png': (19, 24),
    '/sysui/t_s_button2_0.png': (19, 24, BUTTON),  # style 23, fillHighlightBar
    '/sysui/t_s_button2_1.png': (19, 24),
    '/sysui/cut_off_rule.png': (2, 60),     # vertical 2x60 (caps 50); rotated copy is 60x2
    '/sysui/t_l_top_full.png': (125, 38),   # caps 69 and 30, row 38
}
for n in ('0_0', '0_1', '1_0', '1_1'):
    IMAGES['/sysui/t_s_button%s.png' % n] = (19, 24)
for n in range(1, 10):
    IMAGES['/sysui/g_s_%d.png' % n] = (60, 60, BACK if n == 1 else PANEL)  # borders 10 (or 3)
for n in ('g_0', 'g_1', 'g_2', 'l_0', 'l_1', 'l_2'):
    IMAGES['/sysui/r_i_button_%s.png' % n] = (93, 37)  # 93x37 tab boxes
for n in ('defaults_0', 'defaults_1', 'focus_0', 'focus_1'):
    IMAGES['/sysui/tabs_%s.png' % n] = ANY
for n in range(10):
    IMAGES['/sysui/ui/iconbox_%d.png' % n] = (24, 24)  # styles 4, 27 draw 24x24; grid badges
for n in (1, 2, 3, 4, 5):  # LoginView: pad buttons; the selected one is 10 px larger
    IMAGES['/login/botton%d.png' % n] = (120, 20, BUTTON)
    IMAGES['/login/botton1%d.png' % n] = (130, 30, BUTTON_ON)
# Loaded by GameClientConfig, but no reader relies on a size
for name in ('bigBoxTop medBoxTop smallBoxTop buttom buttom0 alertBoxTop newTop sys_time_panel '
             'jobicon outfitPos yinchang 9 ScreenDown defaulAttack Rmiss Rlevelup Rdikang Rmianyi '
             'Rweimingzhong Rzhaojia Rxishou Rhuomian Rgedang selectDown selectDown2 normalNum1 '
             'friend enemy faceImage').split():
    IMAGES.setdefault('/ui/%s.png' % name, ANY)
for name in ('smallmap head_big head_small exp exp2 scrollball quBack qu_icon qu_top_n qu_top_s '
             'qu_iconbox0 qu_iconbox1 qu_change_d qu_change_u quickMenuBack quickmenuopen '
             'quickmenuclose qu_quality_n qu_talk_n qu_lmenu_n qu_rmenu_n qu_quality_s qu_talk_s '
             'qu_lmenu_s qu_rmenu_s email countries trade0 trade2 create_role_profession_0 '
             'create_role_profession_1 create_role_profession_2 create_role_profession_3 '
             'create_role_profession_background_0 create_role_profession_background_1 '
             'create_role_profession_lace create_role_profession_ring '
             'create_role_profession_select_underframe create_role_text_0 create_role_text_1 '
             'create_role_country_background_0 create_role_country_background_1 '
             'create_role_gender_0_0 create_role_gender_0_1 create_role_gender_1_0 '
             'create_role_gender_1_1').split():
    IMAGES.setdefault('/sysui/ui/%s.png' % name, ANY)

# ---------------------------------------------------------------- string tables
# LocalizedStrings table 1 reads /Language/Language<id/100>.str: short count, then writeUTF
# strings read in order up to entry id%100; count is the file's own number of entries. Table 0
# is built into LocalizedStrings (no file).
MAX_ID = 2332                    # largest table-1 id literal in src/main/java (656 distinct ids)
FILES = -(-MAX_ID // 100) + 1    # Language0 .. Language24
COUNT = 100                      # entries in each file
SPECIAL = {
    # DateItem joins year + s267 + month + s268 + day + s269 (unit words): a plain date
    267: '-', 268: '-', 269: '',
}


def utf(s):
    b = s.encode('utf-8')  # same as Java's modified UTF-8 for text without NUL / astral chars
    return struct.pack('>H', len(b)) + b


# ---------------------------------------------------------------- layout scenes (.bin)
def b(*v):
    return struct.pack('>%db' % len(v), *v)


def s(*v):
    return struct.pack('>%dh' % len(v), *v)


def node(i, x, y, w, h, nav=None):
    """LayoutNode header; nav = (up, down, left, right) neighbour ids, or None = not focusable."""
    return b(i) + s(x, y, w, h) + (b(0) if nav is None else b(1, *nav))


def scene(w, h, active, objs):
    """x, y, w, h, activeId, skip, scrollLimit, pivotY, objects, then 0 links (keep positions)."""
    return s(0, 0, w, h) + b(active, 0) + s(0, 0) + b(len(objs)) + b''.join(objs) + b(0)


def text_field(hdr, input_mode):  # mode 1: every key goes to the scene; input 2 masks; maxLen 16
    return b(2) + hdr + b(1, input_mode, 16, 0, 0, 2, 0)


def select_list(hdr):  # single mode; colours (normal 2, 2), (cursor 0, 0); no extra pairs
    return b(9) + hdr + b(0, 2, 2, 0, 0, 0)


def label(hdr, colour, border):  # kind 0 = text; border/alt-colour (yellow) show the focus
    return b(1) + hdr + b(0, 0, border, border, 0, colour, 0, 20, 0)


def table(hdr, row_h, header, cols):
    return b(8) + hdr + s(row_h) + b(0, 12, 0) + s(header) + b(len(cols)) + s(*cols)


def login_bin():
    """LoginView state 2 (drawn under a 28 px header, above the bar at y 268): 0/1 fields,
    2 remember list, 3/4 field labels, 5-10 actions (GameScreen3), 11/12 footer texts."""
    objs = [label(node(3, 40, 40, 100, 24), 12, 0),
            text_field(node(0, 150, 40, 200, 24, (-1, 1, -1, -1)), 1),
            label(node(4, 40, 72, 100, 24), 12, 0),
            text_field(node(1, 150, 72, 200, 24, (0, 2, -1, -1)), 2),
            select_list(node(2, 150, 104, 214, 20, (1, 5, -1, -1)))]
    grid = [[5, 6, 7], [8, 9, 10]]
    for r, ids in enumerate(grid):
        for c, i in enumerate(ids):
            up = 2 if r == 0 else grid[0][c]
            down = grid[1][c] if r == 0 else -1
            left = ids[c - 1] if c else -1
            right = ids[c + 1] if c < 2 else -1
            objs.append(label(node(i, 40 + 135 * c, 140 + 34 * r, 130, 26, (up, down, left, right)), 2, 1))
    objs += [label(node(11, 40, 214, 120, 20), 2, 0), label(node(12, 160, 214, 280, 20), 2, 0)]
    return scene(480, 320, 5, objs)


def server_list_bin():
    """GameScreen screen -5: one focused 3-column TableList, 24 px rows with a header row."""
    return scene(480, 320, 0, [table(node(0, 20, 40, 440, 240, (-1, -1, -1, -1)), 24, 24, (200, 120, 120))])


def scroll_list(hdr):  # no corner image, no background, white text, no offset pairs
    return b(3) + hdr + b(-1, -1, 2, 0, 0)


def button(hdr):  # variant 0, a boxed .label (labelIdx -1), no overlay
    return b(11) + hdr + b(0, 0, -1, -1)


TEXT = (100, 44, 184, 228)    # the page text in the left pane (ScrollList width loses 14)
BUTTON = (300, 240, 120, 30)


def recharge_bins():
    """RechargePage's ids: QueryChange 0,1 ScrollList, 2 label, 3 amount,
    4 button; sms 0 text, 1 count, 2 label, 3 button; card 0 text, 1-4 labels (account, card
    number, password, face value), 5-8 their fields, 9 button; NewMobile 0 text, 1 list, 2 button.
    The focus starts on the first entry (the amount, count, account field or list)."""
    query = scene(640, 360, 3, [
        scroll_list(node(0, 100, 44, 184, 40, (-1, 1, -1, 3))),
        scroll_list(node(1, 100, 92, 184, 180, (0, -1, -1, 3))),
        label(node(2, 300, 50, 236, 24), 12, 0),
        text_field(node(3, 300, 80, 200, 26, (-1, 4, 1, -1)), 1),
        button(node(4, *BUTTON, nav=(3, -1, 1, -1)))])
    sms = scene(640, 360, 1, [
        scroll_list(node(0, *TEXT, nav=(-1, -1, -1, 1))),
        label(node(2, 300, 50, 236, 24), 12, 0),
        text_field(node(1, 300, 80, 200, 26, (-1, 3, 0, -1)), 1),
        button(node(3, *BUTTON, nav=(1, -1, 0, -1)))])
    card = [scroll_list(node(0, *TEXT, nav=(-1, -1, -1, 5)))]
    for i in range(4):
        y = 44 + 40 * i
        card.append(label(node(1 + i, 300, y, 90, 26), 12, 0))
        card.append(text_field(node(5 + i, 395, y, 145, 26, (4 + i if i else -1, 6 + i, 0, -1)), 1))
    card.append(button(node(9, *BUTTON, nav=(8, -1, 0, -1))))
    mobile = scene(640, 360, 1, [
        scroll_list(node(0, *TEXT, nav=(-1, -1, -1, 1))),
        select_list(node(1, 300, 44, 240, 180, (-1, 2, 0, -1))),
        button(node(2, *BUTTON, nav=(1, -1, 0, -1)))])
    return [('/data/ui/QueryChange.bin', query), ('/data/ui/sms_recharge.bin', sms),
            ('/data/ui/card_recharge.bin', scene(640, 360, 5, card)),
            ('/data/ui/NewMobile_recharge.bin', mobile)]


def comm_list_bin(n):
    """CommList (and the guild's member table): id 0 = a focused n-column TableList, no neighbours,
    inside the 460 px panel that both draw from x 90 (UiRenderer.drawWideText) on the 640 px screen."""
    return scene(600, 360, 0, [table(node(0, 100, 40, 440, 260, (-1, -1, -1, -1)), 24, 24, (440 // n,) * n)])


def tree_bin(nodes):
    """A skill tree (GameData): count, then per node short id, byte column, byte row, four
    neighbour ids (up, right, down, left; -1 none) and no prerequisites."""
    out = b(len(nodes))
    for i, col, row, links in nodes:
        out += s(i) + b(col, row) + s(*links) + b(0)
    return out


# ---------------------------------------------------------------- MIDI
def midi():
    track = bytes([0, 0x90, 60, 64, 0x60, 0x80, 60, 0, 0, 0xFF, 0x2F, 0])  # one note, end
    return b'MThd' + struct.pack('>IHHH', 6, 0, 1, 96) + b'MTrk' + struct.pack('>I', len(track)) + track


def main():
    for path, spec in sorted(IMAGES.items()):
        write(path, png(*spec))
    for n in range(FILES):
        ids = range(n * 100, n * 100 + 100)
        write('/Language/Language%d.str' % n, struct.pack('>h', COUNT)
              + b''.join(utf(SPECIAL.get(i, 's%d' % i)) for i in ids))
    write('/mid/0.mid', midi())
    write('/data/ui/login.bin', login_bin())
    write('/data/ui/server_List.bin', server_list_bin())
    for path, data in recharge_bins():
        write(path, data)
    for n in (2, 3, 4):
        write('/data/ui/commList_new_%d.bin' % n, comm_list_bin(n))
    # guild skills 1-4 in a 2x2 grid
    write('/data/tree/14.bin', tree_bin([(1, 0, 0, (-1, 2, 3, -1)), (2, 1, 0, (-1, -1, 4, 1)),
                                         (3, 0, 1, (1, 4, -1, -1)), (4, 1, 1, (2, -1, -1, 3))]))
    print('%d images, %d string files' % (len(IMAGES), FILES))


if __name__ == '__main__':
    main()
