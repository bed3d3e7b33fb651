#!/usr/bin/env python3
"""Stand-in for the game server, which we do not have.

Answers the client's socket frames (int body length, short type, body; a reply carries its
request's type) on 127.0.0.1. It keeps the roles of each account in memory and answers from them.
Run: python3 stubs/game_server.py [--port 18081]
"""
import argparse
import socketserver
import struct
import threading

from wire import Reader, Writer

lock = threading.RLock()
roles = {}                 # account id -> list of role dicts
state = {'next_id': 1}
TITLES = ['Stone Village', 'River Town', 'Pine Hill']


def card(w, r):
    w.int(r['id']).string(r['name']).string(r['title']).byte(r['job']).byte(r['gender'])
    w.byte(r['attribute']).short(r['level']).boolean(r['locked'])


def all_roles():
    return [r for rs in roles.values() for r in rs]


class Session(socketserver.BaseRequestHandler):
    def send(self, kind, w):
        body = w.bytes()
        self.request.sendall(struct.pack('>ih', len(body), kind) + body)

    def handle(self):
        self.account = None
        f = self.request.makefile('rb')
        while True:
            head = f.read(6)
            if len(head) < 6:
                return
            n, kind = struct.unpack('>ih', head)
            kind &= 0xFFFF
            with lock:
                reply = self.answer(kind, Reader(f.read(n)))
            if reply is not None:
                self.send(kind, reply)

    def own(self, role_id):
        return next((r for r in roles.get(self.account, []) if r['id'] == role_id), None)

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
                        'gender': gender, 'attribute': attribute, 'level': 1, 'locked': clash}
                state['next_id'] += 1
                mine.append(role)
                w.byte(1).int(role['id']).string(role['title'])
        elif kind == 22:                    # delete: role, the confirm word
            role, word = self.own(r.int()), r.string()
            if role is None:
                w.byte(0)
            elif word != 'delete':
                w.byte(101).string('Type delete to confirm')
            else:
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
                w.byte(1)
                card(w, role)
        else:
            return None
        return w


class Server(socketserver.ThreadingTCPServer):
    allow_reuse_address = True
    daemon_threads = True


if __name__ == '__main__':
    p = argparse.ArgumentParser()
    p.add_argument('--port', type=int, default=18081)
    Server(('127.0.0.1', p.parse_args().port), Session).serve_forever()
