#!/usr/bin/env python3
"""Stand-in for the game server, which we do not have.

Answers the client's socket frames (int body length, short type, body; a reply carries its
request's type) on 127.0.0.1. It keeps the roles of each account and the guilds (members, board
message, skills, fund) in memory and answers from them and from the role that entered the world on
the socket. It also pushes frames to other sessions: a guild invitation (98) and the guild state
of a role whose membership or position changed (SYNC).
Run: python3 stubs/game_server.py [--port 18081]
"""
import argparse
import socketserver
import struct
import sys
import threading
import time

from wire import Reader, Writer
import billing
import mail
import screens

# Features kept in modules of their own: each offers answer(session, kind, reader) -> Writer or None,
# and created(role) for a role just created.
FEATURES = (mail, billing, screens)

lock = threading.RLock()   # guards all the state below and every socket write
roles = {}                 # account id -> list of role dicts
guilds = {}                # guild id -> guild dict; its 'members' map role id -> membership dict
invites = {}               # (role id, guild id) -> (invitation code, inviter role id)
online = {}                # role id -> the Session that entered the world with it
state = {'next_id': 1, 'next_guild': 1, 'next_code': 1}
TITLES = ['Stone Village', 'River Town', 'Pine Hill']

SYNC = 253                 # push: i guildId, str name, str code, b position, i contribution
POSITIONS = ['Leader', 'Vice leader', 'Elder', 'Hall master', 'Officer', 'Member', 'Muted']
LEADER, MEMBER, MUTED = 0, 5, 6
SEATS = {1: 2, 2: 4, 3: 6}  # positions with a limited number of seats
SKILLS = {1: ('Iron Skin', 1), 2: ('Swift Step', 2), 3: ('Keen Eye', 3), 4: ('Deep Breath', 4)}
MAX_LEVEL, SKILL_MAX, PAGE = 5, 10, 10
START_MONEY, FOUND_FEE, ENTRY_FEE, WELCOME = 10000, 1000, 500, 100


def card(w, r):
    w.int(r['id']).string(r['name']).string(r['title']).byte(r['job']).byte(r['gender'])
    w.byte(r['attribute']).short(r['level']).boolean(r['locked'])


def all_roles():
    return [r for rs in roles.values() for r in rs]


def role_by_id(rid):
    return next((r for r in all_roles() if r['id'] == rid), None)


def guild_of(rid):
    return next((g for g in guilds.values() if rid in g['members']), None)


def seated(g, pos):
    return sum(m['pos'] == pos for m in g['members'].values())


def capacity(g):
    return 10 + 10 * g['level']


def upgrade_cost(g):
    return 0 if g['level'] >= MAX_LEVEL else 1000 * g['level']


def paged(rows, page):
    last = max(0, (len(rows) - 1) // PAGE)
    page = min(max(page, 0), last)
    return last, rows[page * PAGE:(page + 1) * PAGE]


def skill_list(w, rows):
    """rows: (skill id, level, max level); icon ids double as the client's icon codes."""
    w.byte(len(rows))
    for sid, level, top in rows:
        w.int(sid).string(SKILLS[sid][0]).short(level).short(top).short(SKILLS[sid][1])


class Refuse(Exception):
    """A guild request refused; the text goes to the client in the request's failure layout."""


def refusal(kind, text):
    w = Writer()
    if kind == 98:
        return w.byte(-1).int(0).string(text).int(0).string('').string('')
    w.byte(0)
    if kind in (103, 226, 227, 228, 415):
        w.byte(1)                           # 1: a plain message, not a question to confirm
    if kind not in (105, 254, 225, 106, 415):
        w.string(text)                      # these show a text of their own
    return w


class Session(socketserver.BaseRequestHandler):
    def send(self, kind, w):
        body = w.bytes()
        self.request.sendall(struct.pack('>ih', len(body), kind) + body)

    def handle(self):
        self.account = self.role = None
        f = self.request.makefile('rb')
        try:
            while True:
                head = f.read(6)
                if len(head) < 6:
                    return
                n, kind = struct.unpack('>ih', head)
                kind &= 0xFFFF
                body = f.read(n)
                with lock:
                    self.pushes = []
                    try:
                        reply = self.answer(kind, Reader(body))
                    except Refuse as e:
                        reply = refusal(kind, str(e))
                    if reply is not None:
                        self.send(kind, reply)
                    for rid, k, w in self.pushes:   # after the reply, to whoever is in the world
                        if rid in online:
                            try:
                                online[rid].send(k, w)
                            except OSError:
                                pass
        except OSError:                     # the client went away
            pass
        finally:
            with lock:
                self.leave_world()

    def leave_world(self):
        if self.role and online.get(self.role['id']) is self:
            del online[self.role['id']]

    def push(self, rid, kind, w):
        self.pushes.append((rid, kind, w))

    def sync(self, rid):
        """Tells a role its guild, position and contribution (-1 and empty without a guild)."""
        g = guild_of(rid)
        w = Writer()
        if g is None:
            w.int(-1).string('').string('').byte(-1).int(0)
        else:
            m = g['members'][rid]
            w.int(g['id']).string(g['name']).string(g['code']).byte(m['pos']).int(m['contribution'])
        self.push(rid, SYNC, w)

    def own(self, role_id):
        return next((r for r in roles.get(self.account, []) if r['id'] == role_id), None)

    def me(self):
        if self.role is None:
            raise Refuse('Enter the world first')
        return self.role

    def my_guild(self, lowest=MUTED):
        """The sender's guild and membership; positions below `lowest` are refused."""
        g = guild_of(self.me()['id'])
        if g is None:
            raise Refuse('You are not in a guild')
        m = g['members'][self.role['id']]
        if m['pos'] > lowest:
            raise Refuse('Your position does not allow this')
        return g, m

    def below(self, g, m, rid):
        t = g['members'].get(rid)
        if t is None:
            raise Refuse('That role is not in your guild')
        if t['pos'] <= m['pos']:
            raise Refuse('You can only manage members below your position')
        return t

    def invite(self, target):
        g, m = self.my_guild(3)
        if target is None:
            raise Refuse('There is no role by that name')
        if target['id'] not in online:
            raise Refuse(target['name'] + ' is not in the world')
        if guild_of(target['id']):
            raise Refuse(target['name'] + ' is already in a guild')
        if len(g['members']) >= capacity(g):
            raise Refuse('Your guild is full')
        code = state['next_code']
        state['next_code'] += 1
        invites[(target['id'], g['id'])] = (code, self.role['id'])
        text = '%s invites you to join the guild %s [%s]' % (self.role['name'], g['name'], g['code'])
        self.push(target['id'], 98, Writer().byte(1).int(g['id']).string(text).int(code)
                  .string(g['name']).string(g['code']))

    def answer(self, kind, r):
        w = Writer()
        if kind == 1:                       # session: the account this socket plays for
            self.account = r.int()
            roles.setdefault(self.account, [])
            return None
        mine = roles.get(self.account, [])
        if kind == 20:                      # role list
            w.byte(1).byte(len(mine))
            for role in mine:
                card(w, role)
        elif kind == 18:                    # creation templates, job * 2 + gender
            w.byte(1).byte(8)
            for i in range(8):
                card(w, {'id': 0, 'name': '', 'title': '', 'job': i // 2, 'gender': i % 2,
                         'attribute': 0, 'level': 1, 'locked': False})
            w.byte(0).byte(0)               # default attribute, then job
        elif kind == 16:                    # create: account, name, job, gender, attribute
            r.int()
            name, job, gender, attribute = r.string().strip(), r.byte(), r.byte(), r.byte()
            names = [x['name'] for x in all_roles()]
            if not name:
                w.byte(0)
            elif name in names:
                w.byte(4)                   # the name is taken
            elif len(mine) >= 4:
                w.byte(5)                   # no free slot
            else:
                # A name that differs from a taken one only in case is accepted, but locked
                # until the role is renamed.
                clash = name.lower() in [x.lower() for x in names]
                role = {'id': state['next_id'], 'name': name, 'title': TITLES[attribute % 3], 'job': job,
                        'gender': gender, 'attribute': attribute, 'level': 1, 'locked': clash,
                        'money': START_MONEY}
                state['next_id'] += 1
                mine.append(role)
                for feature in FEATURES:
                    feature.created(role)
                w.byte(1).int(role['id']).string(role['title'])
        elif kind == 22:                    # delete: role, the confirm word
            role, word = self.own(r.int()), r.string()
            g = role and guild_of(role['id'])
            if role is None:
                w.byte(0)
            elif word != 'delete':
                w.byte(101).string('Type delete to confirm')
            elif g and g['members'][role['id']]['pos'] == LEADER:
                w.byte(101).string('Hand over or disband the guild first')
            else:
                if g:
                    del g['members'][role['id']]
                mine.remove(role)
                w.byte(1)
        elif kind == 303:                   # rename a locked role
            role, name = self.own(r.int()), r.string().strip()
            if role is None:
                w.byte(-3)
            elif name.lower() in [x['name'].lower() for x in all_roles() if x is not role]:
                w.byte(-1)
            else:
                role['name'], role['locked'] = name, False
                w.byte(1)
        elif kind == 17:                    # enter the world: account, password, role
            r.int()
            r.string()
            role = self.own(r.int())
            if role is None or role['locked']:
                w.byte(0).string('This role cannot enter the world')
            else:
                self.leave_world()
                self.role, self.since = role, time.time()
                online[role['id']] = self
                w.byte(1)
                card(w, role)
                screens.welcome(self, role)
        # The guild. Refusals raise Refuse, which answers in the request's failure layout.
        elif kind == 96:                    # create a guild: name, code
            role, name, code = self.me(), r.string().strip(), r.string().strip()
            if guild_of(role['id']):
                raise Refuse('You are already in a guild')
            if not name or not code:
                raise Refuse('Enter a guild name and a code')
            if name.lower() in [g['name'].lower() for g in guilds.values()]:
                raise Refuse('The guild name %s is taken' % name)
            if code.lower() in [g['code'].lower() for g in guilds.values()]:
                raise Refuse('The guild code %s is taken' % code)
            if role['money'] < FOUND_FEE:
                raise Refuse('Founding a guild costs %d money' % FOUND_FEE)
            role['money'] -= FOUND_FEE
            g = {'id': state['next_guild'], 'name': name, 'code': code, 'level': 1, 'fund': 0,
                 'board': '', 'skills': {}, 'members': {}}
            state['next_guild'] += 1
            guilds[g['id']] = g
            g['members'][role['id']] = {'pos': LEADER, 'contribution': WELCOME, 'weekly': WELCOME, 'skills': {}}
            w.byte(1).int(g['id']).string(name).string(code).long(role['money'])
            self.sync(role['id'])
        elif kind == 99:                    # a list page: page, type (1 own guild, 0 recruits), [job]
            page, own = r.byte(), r.byte() == 1
            if own:
                g = self.role and guild_of(self.role['id'])
                if g is None:
                    return w.byte(1).short(0)   # the client takes this as "no guild"
                last, rows = paged(sorted(g['members'].items(), key=lambda x: (x[1]['pos'], x[0])), page)
                w.byte(1).short(len(rows)).int(g['id']).string(g['name'])
                w.byte(g['members'][self.role['id']]['pos']).byte(last)
                for rid, m in rows:
                    x, s = role_by_id(rid), online.get(rid)
                    w.int(rid).string(x['name']).short(x['level']).byte(x['job'])
                    w.string(x['title']).string(POSITIONS[m['pos']]).int(m['pos']).int(m['contribution'])
                    w.byte(0).ubyte(min(255, int(time.time() - s.since) // 3600) if s else 0)
                    w.boolean(s is not None).int(m['weekly'])
            else:
                job = r.byte()
                free = [x for x in all_roles() if not guild_of(x['id']) and job in (-1, x['job'])]
                last, rows = paged(sorted(free, key=lambda x: (x['id'] not in online, x['name'])), page)
                w.byte(0).boolean(rows)
                if rows:
                    w.byte(last).short(len(rows))
                    for x in rows:
                        w.int(x['id']).string(x['name']).short(x['level']).byte(x['job'])
                        w.int(-1).int(0).boolean(x['id'] in online)
        elif kind == 98:                    # answer an invitation: yes, guild id, code
            role, yes, gid, code = self.me(), r.byte() == 1, r.int(), r.int()
            g, (sent, inviter) = guilds.get(gid), invites.get((role['id'], gid), (None, None))
            if g is None or sent != code:
                raise Refuse('This invitation is no longer valid')
            del invites[(role['id'], gid)]
            if not yes:
                text, note = 'You declined the invitation', role['name'] + ' declined your invitation'
            elif guild_of(role['id']):
                raise Refuse('You are already in a guild')
            elif len(g['members']) >= capacity(g):
                raise Refuse('The guild %s is full' % g['name'])
            elif role['money'] < ENTRY_FEE:
                raise Refuse('Joining a guild costs %d money' % ENTRY_FEE)
            else:
                role['money'] -= ENTRY_FEE
                g['fund'] += ENTRY_FEE
                g['members'][role['id']] = {'pos': MEMBER, 'contribution': WELCOME, 'weekly': WELCOME, 'skills': {}}
                text, note = 'You joined the guild ' + g['name'], role['name'] + ' joined the guild'
                self.sync(role['id'])
            w.byte(-1).int(gid).string(text).int(code).string(g['name']).string(g['code'])
            self.push(inviter, 98, Writer().byte(-1).int(gid).string(note).int(0).string(g['name']).string(g['code']))
        elif kind == 97:                    # invite by name
            name = r.string().strip()
            self.invite(next((x for x in all_roles() if x['name'] == name), None))
            w.byte(1)
        elif kind == 416:                   # invite from the recruit list: role id
            target = role_by_id(r.int())
            self.invite(target)
            w.byte(1).string('Invitation sent to ' + target['name'])
        elif kind == 103:                   # disband: 0 asks, 1 confirms
            confirm = r.byte()
            g, m = self.my_guild(LEADER)
            if confirm:
                del guilds[g['id']]
                for key in [k for k in invites if k[1] == g['id']]:
                    del invites[key]
                for rid in g['members']:
                    self.sync(rid)
            w.byte(1).byte(1 if confirm else 0)
        elif kind in (100, 101):            # promote / demote: member
            rid = r.int()
            g, m = self.my_guild(2)
            t = self.below(g, m, rid)
            new = t['pos'] - 1 if kind == 100 else t['pos'] + 1
            if kind == 100 and new <= m['pos']:
                raise Refuse('You cannot raise a member to your own position')
            if kind == 101 and t['pos'] >= MEMBER:
                raise Refuse('That member already holds the lowest position')
            if seated(g, new) >= SEATS.get(new, capacity(g)):
                raise Refuse('All %s seats are taken' % POSITIONS[new])
            t['pos'] = new
            w.byte(1).byte(new)
            self.sync(rid)
        elif kind == 415:                   # mute / unmute: member (muted is position 6, unmuted 5)
            rid = r.int()
            g, m = self.my_guild(2)
            t = self.below(g, m, rid)
            t['pos'] = MEMBER if t['pos'] == MUTED else MUTED
            w.byte(1).boolean(t['pos'] == MUTED)
            self.sync(rid)
        elif kind == 102:                   # kick: member
            rid = r.int()
            g, m = self.my_guild(2)
            self.below(g, m, rid)
            del g['members'][rid]
            w.byte(1)
            self.sync(rid)
        elif kind == 276:                   # hand over the lead: member; the leader takes their place
            rid = r.int()
            g, m = self.my_guild(LEADER)
            t = g['members'].get(rid)
            if t is None or t is m:
                raise Refuse('Choose another member of your guild')
            m['pos'], t['pos'] = t['pos'], LEADER
            w.byte(1)
            self.sync(self.role['id'])
            self.sync(rid)
        elif kind == 105:                   # quit
            g, m = self.my_guild()
            if m['pos'] == LEADER:
                raise Refuse('The leader cannot quit')
            del g['members'][self.role['id']]
            w.byte(1)
            self.sync(self.role['id'])
        elif kind == 254:                   # board message: guild id, text
            gid, text = r.int(), r.string().strip()
            g, m = self.my_guild(1)
            if gid != g['id']:
                raise Refuse('That is not your guild')
            g['board'] = text[:200]
            w.byte(1)
        elif kind == 252:                   # guild info
            g, m = self.my_guild()
            ranking = sorted(guilds.values(), key=lambda x: (-x['level'], -x['fund'], x['id']))
            w.byte(1).byte(m['pos']).int(g['id']).string(g['code']).string(g['name']).byte(g['level'])
            w.short(len(g['members'])).int(g['fund']).int(100 * g['level']).string(g['board'])
            w.short(sum(rid in online for rid in g['members'])).byte(ranking.index(g) + 1)
            w.int(upgrade_cost(g)).string(POSITIONS[m['pos']]).byte(seated(g, LEADER))
            for pos in (1, 2, 3):
                w.byte(seated(g, pos)).byte(SEATS[pos])
            w.byte(capacity(g))
        elif kind == 107:                   # construction status
            g, m = self.my_guild()
            w.byte(1).string(g['name']).byte(g['level']).short(len(g['members']))
            w.int(g['fund']).int(100 * g['level']).int(upgrade_cost(g))
        elif kind == 226:                   # upgrade the guild: 0 asks, 1 confirms
            confirm = r.byte()
            g, m = self.my_guild(1)
            cost = upgrade_cost(g)
            if not cost:
                raise Refuse('The guild is at its highest level')
            if g['fund'] < cost:
                raise Refuse('Not enough fund: %d needed' % cost)
            if not confirm:
                return w.byte(0).byte(0).string('Upgrade the guild to level %d for %d fund?' % (g['level'] + 1, cost))
            g['fund'] -= cost
            g['level'] += 1
            w.byte(1).byte(0)
        elif kind == 225:                   # research list: the guild's skill levels
            g, m = self.my_guild()
            w.byte(1)
            skill_list(w, [(sid, g['skills'].get(sid, 0), SKILL_MAX) for sid in sorted(SKILLS)])
        elif kind == 227:                   # research a skill: skill, 0 asks / 1 confirms
            sid, confirm = r.int(), r.byte()
            g, m = self.my_guild(1)
            if sid not in SKILLS:
                raise Refuse('There is no such skill')
            name, nxt = SKILLS[sid][0], g['skills'].get(sid, 0) + 1
            cost = 300 * nxt
            if nxt > SKILL_MAX:
                raise Refuse(name + ' is fully researched')
            if nxt > 2 * g['level']:
                raise Refuse('Upgrade the guild to research %s further' % name)
            if g['fund'] < cost:
                raise Refuse('Not enough fund: %d needed' % cost)
            if not confirm:
                return w.byte(0).byte(0).string('Research %s level %d for %d fund?' % (name, nxt, cost))
            g['fund'] -= cost
            g['skills'][sid] = nxt
            w.byte(1).byte(0).int(g['fund'])
        elif kind == 106:                   # learnable skills: the researched ones, at the role's level
            g, m = self.my_guild()
            w.byte(1).short(g['level']).int(m['contribution'])
            skill_list(w, [(sid, m['skills'].get(sid, 0), top) for sid, top in sorted(g['skills'].items())])
        elif kind == 228:                   # learn a skill: skill, 0 asks / 1 confirms, the level shown
            sid, confirm, shown = r.int(), r.byte(), r.short()
            g, m = self.my_guild()
            role, have = self.role, m['skills'].get(sid, 0)
            nxt, top = have + 1, g['skills'].get(sid, 0)
            price, fee = 20 * nxt, 100 * nxt       # contribution, and money that goes to the fund
            if shown != have:
                raise Refuse('Your skill list is out of date')
            if nxt > top:
                raise Refuse('The guild has not researched this skill further')
            if m['contribution'] < price:
                raise Refuse('Not enough contribution: %d needed' % price)
            if role['money'] < fee:
                raise Refuse('Not enough money: %d needed' % fee)
            if not confirm:
                return w.byte(0).byte(0).string('Learn %s level %d for %d contribution and %d money?'
                                                % (SKILLS[sid][0], nxt, price, fee))
            m['contribution'] -= price
            role['money'] -= fee
            g['fund'] += fee
            m['skills'][sid] = nxt
            w.byte(1).byte(0).long(role['money']).int(m['contribution'])  # then GameState.readItemData
        elif kind in (600, 601, 602):       # friend, blacklist, team invitation: a role's name
            name = r.string()
            target = next((x for x in all_roles() if x['name'] == name), None)
            if target is None or (kind == 602 and target['id'] not in online):
                w.byte(0).string('No role named %s in the world' % name)
            else:
                w.byte(1).string({600: '%s is now your friend', 601: '%s is on your blacklist',
                                  602: 'Team invitation sent to %s'}[kind] % name)
        elif kind == 603:                   # skill details: id, level
            sid, level = r.short(), r.short()
            name = SKILLS[sid][0] if sid in SKILLS else 'Skill %d' % sid
            lines = ['%s level %d' % (name, level), 'Costs %d contribution' % (20 * level),
                     'Costs %d money' % (100 * level)]
            w.byte(len(lines))
            for line in lines:
                w.string(line)
        else:
            for feature in FEATURES:
                reply = feature.answer(self, kind, r)
                if reply is not None:
                    return reply
            return None
        return w


screens.server = sys.modules[__name__]


class Server(socketserver.ThreadingTCPServer):
    allow_reuse_address = True
    daemon_threads = True


if __name__ == '__main__':
    p = argparse.ArgumentParser()
    p.add_argument('--port', type=int, default=18081)
    Server(('127.0.0.1', p.parse_args().port), Session).serve_forever()
