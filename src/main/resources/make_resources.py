#!/usr/bin/env python3
"""Writes the game's data files, and blank placeholder art and tunes, into this folder.

Every binary layout here is the one its reader in src/main/java reads (big-endian, as
DataInputStream). Art is one-colour palette PNGs of the sizes the code cuts frames from, tunes are
MIDI files with no notes. Run from anywhere: python3 make_resources.py (the title JPEG needs
ImageMagick's convert).
"""
import os
import struct
import subprocess
import zlib

HERE = os.path.dirname(os.path.abspath(__file__))


def put(path, data):
    full = os.path.join(HERE, path.lstrip('/'))
    os.makedirs(os.path.dirname(full), exist_ok=True)
    with open(full, 'wb') as f:
        f.write(data if isinstance(data, bytes) else data.encode('utf-8'))


# --- DataOutputStream ---------------------------------------------------------------------
def B(v): return struct.pack('>b', v)
def Z(v): return struct.pack('>?', v)
def S(v): return struct.pack('>h', v)
def I(v): return struct.pack('>i', v)
def U(t):
    e = t.encode('utf-8')
    return struct.pack('>H', len(e)) + e
def cat(*parts): return b''.join(parts)
def listed(count_fn, items): return count_fn(len(items)) + b''.join(items)


# --- placeholder art and tunes ---------------------------------------------------------------
def png(w, h, rgb):
    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
    rows = b''.join(b'\0' + b'\0' * w for _ in range(h))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 3, 0, 0, 0))
            + chunk(b'PLTE', bytes(rgb)) + chunk(b'IDAT', zlib.compress(rows)) + chunk(b'IEND', b''))


MIDI = b'MThd' + struct.pack('>IHHH', 6, 0, 1, 96) + b'MTrk' + struct.pack('>I', 4) + b'\0\xff\x2f\0'


def images():
    grey, dark, light = (200, 200, 200), (90, 70, 50), (230, 220, 190)
    sizes = {
        'logo.png': (120, 60, (255, 140, 0)), 'over.png': (160, 60, (150, 0, 0)),
        'miss.png': (24, 12, light), 'parry.png': (24, 12, light), 'item.png': (200, 20, (0, 160, 200)),
        'eq_weapon.png': (256, 80, (180, 180, 220)), 'eq_defense.png': (256, 16, (160, 120, 80)),
        'volume.png': (32, 16, light), 'volume_bar.png': (36, 8, (0, 200, 0)),
        'title/title_below.png': (240, 30, dark), 'title/arrow.png': (140, 19, (255, 0, 0)),
        'title/state_icon.png': (60, 20, (255, 0, 255)), 'hero/num.png': (120, 10, light),
        'speak/if_up.png': (16, 8, light), 'speak/if_next.png': (16, 8, light), 'speak/if_5.png': (16, 8, light),
        'speak/volume.png': (32, 16, light), 'speak/volume_bar.png': (36, 8, (0, 200, 0)),
        'interface1/number_1.png': (60, 9, (255, 255, 255)), 'interface1/selectNum.png': (140, 13, light),
        'interface1/OKCANCEL.png': (78, 8, light), 'interface1/sysitem.png': (76, 120, (136, 91, 65)),
        'interface1/Lattice.png': (22, 22, grey), 'interface1/Lattice_r.png': (22, 22, (255, 200, 0)),
        'interface1/Lattice_b.png': (22, 22, (255, 200, 0)), 'interface1/cash.png': (12, 12, (255, 215, 0)),
        'interface1/xx.png': (8, 8, light), 'interface1/cursor.png': (8, 8, (255, 0, 0)),
        'interface1/cursor_top.png': (8, 8, (255, 0, 0)), 'interface1/cursor_bt.png': (8, 8, (255, 0, 0)),
        'interface1/bat_sof.png': (30, 16, dark), 'interface1/bat_menu.png': (30, 16, dark),
        'interface1/bat_ok.png': (30, 16, dark), 'interface1/bat_cancel.png': (30, 16, dark),
    }
    for name in ('shop_bg', 'thing_bg', 'thing_bg_light', 'system_bg', 'fframe_m', 'mission_bg',
                 'mission_bg_gray', 'bg8', 'infoframe'):
        sizes['interface1/%s.png' % name] = (24, 24, light if name.endswith('light') else grey)
    for name in ('buy1', 'buy2', 'sel1', 'sel2', 'Cancel_1', 'Cancel_2', 'Confir_1'):
        sizes['interface1/rightMenu/%s.png' % name] = (40, 16, dark)
    for name, (w, h, rgb) in sizes.items():
        put('/images/' + name, png(w, h, rgb))
    title = os.path.join(HERE, 'images/title/title.jpg')
    subprocess.run(['convert', '-size', '200x150', 'xc:#3060a0', title], check=True)
    for tune in ('logo', 'sys_title', 'sys_gameover', 'town', 'field', 'jingle'):
        put('/music/%s.mid' % tune, MIDI)


# --- Animation: U image, S w, S h, 4 S box, frames, sequences --------------------------------
def animation(folder, name, w, h, rgb, sequences, box=None, frame_w=None, frame_h=None):
    """sequences: list of durations, one single-frame sequence each."""
    fw, fh = frame_w or w, frame_h or h
    put('/animation/%s/%s.png' % (folder, name), png(fw, fh, rgb))
    box = box or (0, 0, w, h)
    frame = cat(B(1), S(0), S(0), B(0), S(0), S(0), S(fw), S(fh))
    seqs = b''.join(cat(B(1), B(0), S(d)) for d in sequences)
    put('/animation/%s/%s' % (folder, name),
        cat(U(name + '.png'), S(w), S(h), *[S(v) for v in box], B(1), frame, B(len(sequences)), seqs))


def animations():
    body = [0] * 4 + [200] * 4 + [300] * 4 + [600] * 2 + [300] * 10
    animation('man', 'hero', 24, 32, (40, 80, 220), body)
    animation('man', 'sword', 24, 32, (200, 200, 230), body, frame_w=8, frame_h=20)
    animation('man', 'swing', 24, 32, (255, 255, 255), [250] * 4, box=(-16, -12, 56, 56))
    animation('man', 'slime', 24, 24, (220, 40, 40), [400] * 4 + [200] * 4 + [300] * 8)
    animation('man', 'coin', 12, 12, (255, 215, 0), [300] * 4)
    animation('man', 'pick', 16, 6, (255, 255, 0), [300])
    for effect in ('5050', '5065', '26', 'hit'):
        animation('man', effect, 24, 24, (255, 255, 160), [200])
    animation('man', '700', 176, 40, (120, 100, 80), [1000] * 6)
    animation('man', '710', 176, 20, (140, 120, 90), [1000])
    animation('man', '156', 40, 12, (255, 255, 255), [1000])
    animation('npc', 'npc', 16, 24, (230, 200, 40), [1000] * 8)
    animation('npc', 'walker', 16, 24, (200, 120, 40), [1000] * 8)
    animation('npc', 'chest', 16, 16, (140, 90, 30), [1000])
    animation('npc', 'chestopen', 16, 16, (90, 60, 20), [1000])
    animation('npc', 'crystal', 16, 24, (60, 220, 220), [1000])
    animation('fx', 'spark', 24, 24, (255, 255, 255), [400])
    animation('speak', 'box', 232, 92, (30, 30, 60), [1000])
    animation('speak', 'menu', 90, 50, (30, 30, 60), [1000])


# --- maps: B part count, TileLayer parts, B root; a TileLayer is U image, B tile w, B tile h,
#     S columns, S rows, cells, B object count ---------------------------------------------------
def layer(image, cols, rows, cells):
    return cat(U(image), B(16), B(16), S(cols), S(rows), bytes(cells), B(0))


def border(cols, rows, gaps=()):
    cells = []
    for r in range(rows):
        for c in range(cols):
            edge = r in (0, rows - 1) or c in (0, cols - 1)
            cells.append(1 if edge and (c, r) not in gaps else 0)
    return cells


def fence(cells, cols, row, columns):
    for c in columns:
        cells[row * cols + c] = 1
    return cells


def maps():
    put('/animation/map/tiles.png', png(16, 16, (60, 140, 60)))
    put('/animation/map/field.png', png(16, 16, (110, 130, 50)))
    put('/animation/map/town', cat(B(3), layer('tiles.png', 20, 24, [1] * 480), layer('', 20, 24, [0] * 480),
                                   layer('', 20, 24, fence(border(20, 24, [(9, 23), (10, 23)]), 20, 18, range(15, 19))),
                                   B(0)))
    put('/animation/map/field', cat(B(3), layer('field.png', 15, 20, [1] * 300), layer('', 15, 20, [0] * 300),
                                    layer('', 15, 20, border(15, 20, [(7, 0), (8, 0)])), B(0)))
    put('/animation/man/panel.png', png(16, 16, (200, 180, 140)))
    put('/animation/man/bg32.map', cat(B(1), layer('panel.png', 11, 12, [1] * 132), B(0)))
    put('/animation/man/1.map', cat(B(1), layer('panel.png', 11, 15, [1] * 165), B(0)))


# --- events (GameEvent.read and ElementFactory type codes) -----------------------------------
def events(evs): return listed(S, evs)
def scene_load(name, x, y): return cat(B(0), U(name), S(x), S(y))
def speak(name, file_no=1): return cat(B(2), B(file_no), U(name))
def switch(index, value): return cat(B(3), S(index), Z(value))
def set_var(reg, value): return cat(B(4), S(reg), B(0), B(0), S(value))
def move(target, speed, commands): return cat(B(6), S(target), B(0), S(speed), listed(S, commands))
def path_to(x, y): return cat(B(2), S(x), S(y), B(0))
def action(a): return cat(B(0), B(a))
def anim_at(target, folder, name): return cat(B(7), S(target), Z(False), S(0), S(0), S(0), S(0), U(folder), U(name), B(0), S(1))
def delay(ms): return cat(B(9), S(ms))
def shop(title, goods): return cat(B(10), U(title), B(len(goods)), *[I(g) for g in goods])
def tune(name): return cat(B(12), U(name))
def choice(default, items, question):
    body = b''.join(cat(S(len(acts)), U(label), S(-1), *acts) for label, acts in items)
    return cat(B(13), B(default), B(0), S(len(items)), body, S(2), B(1), U(question))
def vibrate(ms): return cat(B(14), I(ms))
def shake(count, radius): return cat(B(15), S(count), S(radius))
def if_switch(index, yes, no): return cat(B(16), B(0), S(index), B(0), S(0), events(yes), events(no))
def common(event_id): return cat(B(17), S(event_id))
def save(): return B(19)
def fade(): return cat(B(20), B(0))
def the_end(): return B(21)
def weighted(branches): return cat(B(23), B(len(branches)), *[cat(S(w), events(evs)) for w, evs in branches])
def give_item(item, n): return cat(B(50), I(item), B(0), Z(True), B(n), S(0))
def give_by_id(item, n): return cat(B(51), I(item), B(0), Z(True), B(n), S(0))
def hp(amount): return cat(B(53), B(0 if amount >= 0 else 1), Z(True), I(abs(amount)), S(0))
def options(letterbox, auto, credits): return cat(B(56), Z(letterbox), Z(True), Z(auto), Z(credits))
def wave(distribute): return cat(B(57), Z(True), I(distribute), Z(False), I(0), Z(False))
def coin(): return cat(B(57), Z(False), I(-1), Z(False), I(0), Z(True))
def count_kills(monster, reg): return cat(B(58), I(monster), I(reg))
def hand_over(item, n, right, wrong): return cat(B(59), I(item), S(n), events(right), events(wrong))
def quest(mission): return cat(B(61), I(mission), Z(True))

# conditions (EventAction.readAction)
def flag_on(index): return cat(B(0), B(0), S(index))
def var_is(reg, op, value): return cat(B(1), S(reg), B(op), S(value))   # op 0 >, 1 <, 2 ==


def slot(trigger, evs, figure='', conditions=()):
    return cat(B(trigger), listed(S, list(conditions)), U(figure), events(evs))


def obj(x, y, w, h, *slots):
    return cat(S(x), S(y), S(w), S(h), listed(S, list(slots)))


def man(name, anim, blocks=True):
    put('/file/man/' + name, cat(U('npc'), U(anim), B(0), B(0), B(0), S(100), S(1000), Z(not blocks), S(0)))


FIRE, STEP, AUTO = 0, 1, 2
SLIME, COIN, HERO = 1401001, 1400001, 1301001
POTION, HERB, GEM = 1101001, 1101002, 1101003
SWORD, IRON_SWORD, SPEAR, LEATHER = 1201001, 1201002, 1202001, 1206001
MISSION = 1601001


def scenes():
    for name, anim, blocks in (('oldman', 'npc', True), ('shop', 'npc', True), ('asker', 'npc', True),
                               ('save', 'crystal', True), ('chest', 'chest', True),
                               ('chestopen', 'chestopen', True), ('walker', 'walker', True),
                               ('spring', 'crystal', True), ('gate', 'npc', True), ('horn', 'crystal', True),
                               ('mushroom', 'chest', True), ('spirit', 'walker', True)):
        man(name, anim, blocks)
    cutscene = [set_var(0, 1), options(True, True, False), tune('jingle.mid'),
                move(7, 64, [path_to(112, 288), action(0)]), anim_at(7, 'fx', 'spark'), delay(300),
                vibrate(200), shake(2, 4), fade(), options(False, True, False), common(1)]
    town = [
        obj(96, 96, 16, 16, slot(FIRE, [weighted([(1, [speak('greet1')]), (1, [speak('greet2')])]),
                                        choice(1, [('聽故事', [if_switch(0, [speak('again')], [speak('story'), switch(0, True)])]),
                                                   ('不用了', [])], 'ask_story')], 'oldman')),
        obj(224, 96, 16, 16, slot(FIRE, [speak('shop'), shop('雜貨店', [POTION, HERB, IRON_SWORD, SPEAR])], 'shop')),
        obj(96, 224, 16, 16,
            slot(FIRE, [speak('ask_herb'), hand_over(HERB, 1, [speak('thanks'), switch(2, True), give_by_id(SPEAR, 1)],
                                                     [speak('not_this')])], 'asker'),
            slot(FIRE, [speak('thanks_again')], 'asker', [flag_on(2)])),
        obj(224, 224, 16, 16, slot(FIRE, [speak('save'), save(), speak('saved')], 'save')),
        obj(160, 64, 16, 16,
            slot(FIRE, [speak('chest'), give_item(POTION, 2), give_by_id(HERB, 1), quest(MISSION), coin(),
                        switch(1, True)], 'chest'),
            slot(FIRE, [speak('chest_empty')], 'chestopen', [flag_on(1)])),
        obj(144, 368, 32, 16, slot(STEP, [scene_load('2', 112, 48)])),
        obj(144, 288, 16, 16, slot(STEP, cutscene, '', [var_is(0, 2, 0)])),
        obj(48, 288, 16, 16, slot(FIRE, [speak('walker')], 'walker')),
        obj(256, 160, 16, 16, slot(FIRE, [speak('spring'), hp(100)], 'spring')),
    ]
    field = [
        obj(112, 0, 32, 16, slot(STEP, [scene_load('1', 144, 336)])),
        obj(112, 288, 16, 16, slot(FIRE, [speak('gate_locked')], 'gate'),
            slot(FIRE, [speak('gate_open'), the_end()], 'gate', [var_is(1, 0, 2)])),
        obj(0, 0, 1, 1, slot(AUTO, [count_kills(SLIME, 1), set_var(2, 1)], '', [var_is(2, 2, 0)])),
        obj(32, 160, 16, 16, slot(FIRE, [speak('horn'), wave(2)], 'horn')),
        obj(192, 160, 16, 16, slot(FIRE, [speak('mushroom'), hp(-9999)], 'mushroom')),
        obj(192, 288, 16, 16, slot(FIRE, [speak('spirit'), options(False, True, True)], 'spirit')),
    ]
    # Stage.load: U tileset, U music, Z, S object count, objects, S distribute id, Z no save, U
    put('/file/scene/1', cat(U('town'), U('town.mid'), Z(False), listed(S, town), S(-1), Z(False), U('')))
    put('/file/scene/2', cat(U('field'), U('field.mid'), Z(False), listed(S, field), S(1), Z(True), U('')))
    # /file/event/1, a common event: one EventScript whose automatic slot runs when called
    put('/file/event/1', obj(0, 0, 1, 1, slot(AUTO, [speak('common')])))
    # /file/other: S switches, S unused, S variables, S scene, S man, S hero x, S hero y,
    # Z hero shown, B tile w, B tile h
    put('/file/other', cat(S(10), S(0), S(10), S(1), S(-1), S(144), S(192), Z(True), B(16), B(16)))
    put('/file/initdata', cat(S(240), S(320), B(0), Z(False), I(0) * 6))


# --- dialogue: /file/speak/<n>.bin holds an index (S count, each U name, I skip) and records ----
LINES = {
    'greet1': ('老人', '年輕人，今天天氣真好。'), 'greet2': ('老人', '咳咳，這把老骨頭啊……'),
    'ask_story': ('老人', '要聽我說個故事嗎？'), 'story': ('老人', '很久以前，南方的草原上出現了史萊姆。\n聽說打倒三隻就能打開大門。'),
    'again': ('老人', '故事我已經說過囉。'), 'shop': ('老闆', '歡迎光臨！看看有什麼需要的。'),
    'ask_herb': ('少女', '你有藥草嗎？可以給我一株嗎？'), 'thanks': ('少女', '太好了，謝謝你！這把長槍給你。'),
    'not_this': ('少女', '這不是我要的東西……'), 'thanks_again': ('少女', '謝謝你的藥草。'),
    'save': ('水晶', '冒險的記錄將被保存。'), 'saved': ('水晶', '存檔完成。'),
    'chest': ('寶箱', '打開了寶箱！得到藥水、藥草和金幣。'), 'chest_empty': ('寶箱', '寶箱是空的。'),
    'walker': ('旅人', '剛才那是什麼光？'), 'common': ('旅人', '南邊的草原很危險，小心。'),
    'spring': ('泉水', '清涼的泉水，體力恢復了。'), 'gate_locked': ('大門', '先打倒草原上的三隻史萊姆吧。'),
    'gate_open': ('大門', '大門打開了，冒險結束！'), 'horn': ('號角', '吹響號角，史萊姆又出現了！'),
    'mushroom': ('毒菇', '吃下了毒菇……'), 'spirit': ('長老之靈', '辛苦了，回家吧。'),
}


def dialogue():
    records = []
    for name, (title, text) in LINES.items():
        # U title, B colour ranges, U text, B switch slots, B variable slots, S model, B animations,
        # B shake
        records.append((name, cat(U(title), B(0), U(text), B(0), B(0), S(1), B(0), B(0))))
    pairs = [cat(U(n), I(0)) for n, _ in records]
    body = b''
    for k, (name, data) in enumerate(records):
        after = sum(len(p) for p in pairs[k + 1:])
        before = sum(len(d) for _, d in records[:k])
        body += cat(U(name), I(after + before))
    put('/file/speak/1.bin', cat(S(len(records)), body, *[d for _, d in records]))

    def box(folder, anim, kind, x, y, w, h, colour):
        # SpriteSpec: U folder, U animation, B type, S x, S y, S w, S h, B align x, B align y,
        # Z loop, I colour, B action
        return cat(U(folder), U(anim), B(kind), S(x), S(y), S(w), S(h), B(0), B(0), Z(True), I(colour), B(0))
    # DialogueModel: B boxes, S ms a character, B lines, B alignment (1: as placed), B style
    put('/file/speakmodel/2401', cat(B(3), box('', '', 2, 12, 250, 216, 60, 0xFFFFFF),
                                     box('', '', 3, 12, 232, 100, 16, 0xFFFF00),
                                     box('speak', 'box', 1, 4, 226, 232, 92, 0), S(30), B(3), B(1), B(0)))
    put('/file/speakmodel/2402', cat(B(2), box('', '', 2, 150, 150, 80, 40, 0xFFFFFF),
                                     box('speak', 'menu', 1, 140, 140, 90, 50, 0), S(30), B(3), B(1), B(0)))


# --- tables -----------------------------------------------------------------------------------
def tables():
    # hero: U name, I class, S level, I x4 starting equipment (slots 0, 1, 3, 4), U bodies: other
    # weapons, kind 3, kind 1, kind 2, unarmed; B skills, each S level, I skill
    put('/battlefile/hero/%d' % HERO, cat(U('勇者'), I(1), S(1), I(SWORD), I(0), I(LEATHER), I(0),
                                          U('hero'), U('hero'), U('hero'), U('hero'), U('hero'), B(0)))
    # level table: per level HP, MP, strength, physique, agility, dexterity, stamina, spirit, exp cap
    put('/battlefile/level/1', cat(B(3), *[S(v) for lv in range(1, 4)
                                           for v in (200 + 50 * lv, 50, 20, 5, 90, 5, 5, 10, 9999)]))
    for skill_id in (1701001, 1702001, 1703001, 1704001):
        # U animation, U projectile, U hit effect, B target type, S range, S cost, S damage,
        # S cooldown, Z passive, S HP cost, S MP cost, S element, B steps (S power, B knock-back)
        put('/battlefile/skill/%d' % skill_id, cat(U('swing'), U(''), U('hit'), B(0), S(0), S(32), S(0), S(0),
                                                    Z(False), S(0), S(0), S(0), B(4), *[S(100) + B(10)] * 4))
    put('/battlefile/skill/1711001', cat(U(''), U(''), U('hit'), B(0), S(5), S(16), S(0), S(0), Z(False),
                                         S(0), S(0), S(0), B(1), S(100), B(0)))

    def monster(mid, name, walker, hp, coins, exp, attack, drops, bar):
        # StageData.readFrom (unused values 0)
        return cat(U(name), S(0), Z(False), Z(False), Z(False), Z(False), B(0), S(0), S(10), S(hp), S(5),
                   S(coins), S(0), S(60), S(100), S(5), S(10), B(0), S(0) * 6, U(walker),
                   I(1711001), B(0), I(-1), B(0), I(-1), B(0), S(attack), I(max(hp, 1)), B(0),
                   listed(B, [I(i) + I(c) for i, c in drops]), B(0), B(bar), S(-8), S(exp))
    put('/battlefile/monster/%d' % SLIME, monster(SLIME, '史萊姆', 'slime', 40, 15, 20, 30, [(GEM, 100)], 1))
    put('/battlefile/monster/%d' % COIN, monster(COIN, '金幣', 'coin', 0, 20, 0, 0, [], 4))
    # distribute: U, U, B regions (B type, S left, S top, S width, S height, B monsters each
    # I id, B count, B, B), B, B active limit
    region = cat(B(0), S(16), S(64), S(208), S(160))
    put('/battlefile/distribute/1', cat(U(''), U(''), B(1), region, B(1), I(SLIME), B(3), B(0), B(0), B(0), B(3)))
    put('/battlefile/distribute/2', cat(U(''), U(''), B(1), region, B(1), I(SLIME), B(2), B(0), B(0), B(0), B(2)))

    def equipment(name, kind, power, tier, price, speed, sprite, desc):
        # Equipment.readData; durability, attack and defence bonuses, flags: crit, hit, dodge, exp %
        return cat(U(name), B(kind), S(0), S(0), B(0), Z(False), S(power), S(0), S(0), B(0), B(0), Z(False),
                   Z(False), Z(False), B(tier), U(''), B(0), U(desc), S(price), S(5), S(10), S(5), S(0) * 6, S(speed),
                   S(0) * 5, S(5), I(0), B(100), B(0), S(0), S(0), S(0), B(0), S(0), U(sprite), U(''), B(0), I(10))
    put('/battlefile/equipment/%d' % SWORD, equipment('木劍', 3, 0, 1, 40, 10, 'sword', '練習用的木劍。'))
    put('/battlefile/equipment/%d' % IRON_SWORD, equipment('鐵劍', 3, 0, 2, 120, 25, 'sword', '鋒利的鐵劍。'))
    put('/battlefile/equipment/%d' % SPEAR, equipment('長槍', 2, 0, 1, 100, 20, 'sword', '可以刺得很遠。'))
    put('/battlefile/equipment/%d' % LEATHER, equipment('皮甲', 6, 3, 1, 60, 0, '', '輕便的皮甲。'))

    def item(name, kind, power, price, stack, usable, text):
        # ItemData: HP, physique, strength, level, stack, cooldown s, price (and MP), usable, unsellable
        return cat(U(name), B(kind), U(text), U(''), U(''), S(0), S(0), S(power), S(0), S(0), S(0), S(0), S(0),
                   S(0), B(1), B(stack), S(1), S(price), S(0), Z(False), Z(usable), Z(False), Z(False), Z(False),
                   Z(False), Z(False), Z(False), B(0), B(0), U(''))
    put('/battlefile/thing/%d' % POTION, item('藥水', 0, 50, 20, 9, True, '恢復五十點體力。'))
    put('/battlefile/thing/%d' % HERB, item('藥草', 1, 10, 10, 9, True, '少女在找的藥草。'))
    put('/battlefile/thing/%d' % GEM, item('寶石', 2, 0, 80, 9, False, '史萊姆體內的寶石。'))
    # mission: I, U name, U, Z, U detail, U description, U, U hint, Z
    put('/battlefile/mission/%d' % MISSION, cat(I(0), U('少女的藥草'), U(''), Z(False), U('把藥草交給村裡的少女。'),
                                                U('少女住在村子的西南邊。'), U(''), U('提示：寶箱裡有藥草。'), Z(False)))


def texts():
    put('/ui.txt', '[title_1]新的冒險\n[title_2]繼續冒險\n[title_3]製作群\n[title_4]更多遊戲\n[title_5]離開遊戲\n')
    put('/maker.txt', '企劃 範例工作室\n程式 範例工作室\n美術 範例工作室\n感謝您的遊玩\n')
    put('/keyabout.txt', '方向鍵 移動\n5 或 OK 鍵 調查、攻擊\n左軟鍵 選單\n右軟鍵 返回\n* # 使用快捷道具\n')


if __name__ == '__main__':
    images()
    animations()
    maps()
    scenes()
    dialogue()
    tables()
    texts()
