#!/usr/bin/env python3
"""Stand-in for the login server, which we do not have.

Answers the client's framed HTTP POSTs (short length, byte type, body; reply: short length, reply
bytes whose first byte is the reply type) on 127.0.0.1. Accounts that register are kept in memory,
and every answer is computed from them and from the request. The server list names the game
stand-in (--game-host); the corp lookup (24) names this stand-in's own page, a GET answered with
a redirect. Run: python3 stubs/login_server.py [--port 18080] [--game-host HOST:PORT]
"""
import argparse
import struct
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

from wire import Reader, Writer

accounts = {}          # name -> {'password', 'id', 'advanced', 'phone', 'email', 'idcard', 'name'}
state = {'agreement_sent': False, 'next_id': 1001, 'next_corp': 1}
GAME_HOST = '127.0.0.1:18081'
HOST = '127.0.0.1:18080'    # this stand-in, where the corp lookup (24) sends the client


def new_account(name, password):
    accounts[name] = {'password': password, 'id': state['next_id'], 'advanced': '', 'phone': '',
                      'email': '', 'idcard': '', 'name': ''}
    state['next_id'] += 1
    return accounts[name]


def server_list(w, name):
    # skipped field (the account), account id, then the servers: id, name, host, type, load, note
    w.string(name).int(accounts[name]['id']).int(1)
    w.int(1).string('Stand-in').string(GAME_HOST).byte(0).byte(0).string('')


def read_login(r):
    r.int()                 # network mode
    r.take('4s')            # version bytes
    r.string()              # resource version
    return r.string(), r.string()


def unused_name(prefix):
    n = len(accounts) + 1
    while prefix + str(n) in accounts:
        n += 1
    return prefix + str(n)


def checked(name, field, value):
    """The account if it exists and its field matches value, else None."""
    a = accounts.get(name)
    return a if a is not None and a[field] == value else None


def answer(kind, r):
    w = Writer()
    if kind in (42, 44):
        name, password = read_login(r)
        a = checked(name, 'password', password)
        if kind == 42:
            w.byte(-42)
            if a:
                w.byte(1)
                server_list(w, name)
            else:
                w.byte(0).string('Wrong account or password: ' + name if name in accounts else 'No such account: ' + name)
        elif a:
            w.byte(-44).byte(1).string(name).int(a['id']).byte(1).string(GAME_HOST).int(0)
        else:
            w.byte(-44).byte(0).string('Wrong account or password: ' + name)
    elif kind == 43:
        r.int()
        r.take('4s')
        r.boolean()
        if r.int() != 0:
            r.string()      # the last account that logged in
        r.string()
        name, password = r.string(), r.string()
        w.byte(-43)
        if name == '' or password == '':
            w.byte(0).string('Account and password are required')
        elif name not in accounts or checked(name, 'password', password):
            if name not in accounts:
                new_account(name, password)
            w.byte(1)
            server_list(w, name)
        else:
            w.byte(4).string('Account already taken: ' + name).string(name)
    elif kind == 50:
        name = unused_name('guest')
        w.byte(-50).string('Quick start').string(' A new account is ready for you').string('127.0.0.1')
        w.byte(0).byte(1).string(name).string(name[::-1])
    elif kind == 34:
        # The first ping gets the agreement, whose reply pings again; that one gets the answer.
        if not state['agreement_sent']:
            state['agreement_sent'] = True
            w.byte(-32).string('Agreement').string('Play fair and keep your password safe.').string('127.0.0.1')
        else:
            state['agreement_sent'] = False
            w.byte(-34).byte(0)
    elif kind == 24:
        # The corp lookup: the host and path of the page whose redirect carries the corp value.
        w.byte(24).byte(1).string(HOST).string('/corp')
    elif kind == 13:
        name = unused_name('player')
        w.byte(-13).byte(1).string(name).string(name[::-1])
    elif kind == 23:
        r.boolean()
        r.string()
        r.byte()
        w.byte(23).string(r.string().split('#', 1)[-1])
    elif kind == 14:
        advanced = r.boolean()
        name, old, new = r.string(), r.string(), r.string()
        field = 'advanced' if advanced else 'password'
        a = checked(name, field, old)
        if a:
            a[field] = new
        w.byte(-14).byte(1 if a else 0).string(('Changed the %s of ' % ('advanced password' if advanced else 'password') + name)
                                               if a else 'Wrong account or old password')
    elif kind in (20, 21, 33):
        r.take('4s')
        name, value = r.string(), r.string()
        w.byte(-kind)
        if kind == 20:
            a = checked(name, 'password', value)
            if a:
                a['advanced'] = r.string()
            w.string('Advanced password set for ' + name if a else 'Wrong account or password')
        elif kind == 21:
            w.string('Document verified for ' + name if checked(name, 'idcard', value) and value
                     else 'Document does not match ' + name)
        elif name in accounts:
            accounts[name]['idcard'] = value
            w.string('Document %s bound to %s' % (value, name))
        else:
            w.string('No such account: ' + name)
    elif kind == 26:
        name, by_mail = r.string(), r.byte() == 1
        a = accounts.get(name)
        where = a and a['email' if by_mail else 'phone']
        w.byte(-26).byte(1 if where else 0).string('Account details sent to ' + where if where else 'Nothing bound to ' + name)
    elif kind in (27, 28, 29, 30, 31):
        name = r.string()
        if kind == 31:
            a = checked(name, 'password', r.string())
            a = a if a and a['advanced'] == r.string() else None
        else:
            a = checked(name, 'advanced', r.string())
        ok = a is not None
        if ok and kind == 27:
            a['phone'] = r.string()
        elif ok and kind == 29:
            a['email'] = r.string()
        elif ok and kind == 31:
            a['name'] = r.string()
            r.byte()
            a['idcard'] = r.string()
        done = {27: 'Mobile bound to ', 28: 'Advanced password correct for ', 29: 'E-mail bound to ',
                30: 'Logged in with the advanced password: ', 31: 'Profile saved for '}[kind]
        w.byte(-kind).byte(1 if ok else 0).string(done + name if ok else 'Wrong account or advanced password')
    else:
        return None
    return w.bytes()


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        body = self.rfile.read(int(self.headers.get('Content-Length', 0)))
        r = Reader(body)
        r.short()
        reply = answer(r.byte() & 0xFF, r)
        if reply is None:
            self.send_error(400)
            return
        data = struct.pack('>h', len(reply)) + reply
        self.send_response(200)
        self.send_header('Content-Type', 'application/octet-stream')
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        # The page of the corp lookup: a redirect whose location ends in corp= and a new value.
        if self.path != '/corp':
            self.send_error(404)
            return
        self.send_response(302)
        self.send_header('Location', 'http://%s/?corp=%d' % (HOST, state['next_corp']))
        self.send_header('Content-Length', '0')
        self.end_headers()
        state['next_corp'] += 1

    def log_message(self, *args):
        pass


if __name__ == '__main__':
    p = argparse.ArgumentParser()
    p.add_argument('--port', type=int, default=18080)
    p.add_argument('--game-host', default=GAME_HOST)
    args = p.parse_args()
    GAME_HOST = args.game_host
    HOST = '127.0.0.1:%d' % args.port
    ThreadingHTTPServer(('127.0.0.1', args.port), Handler).serve_forever()
