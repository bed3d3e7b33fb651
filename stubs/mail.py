"""The game stand-in's mail: answers its requests from what it keeps in memory.

Each role keeps its mail in role['mail']; a new role gets three. Requests (the reply
comes under the request's type):
  720 list:   b page, b rows per page
  721 delete: b page, b rows per page, s n, n x i mail id -> str text, then the list
  the list:   b page, b pages, b n, n x (i id, str title, str time, bool unread, bool attachment,
              b colour state: 4 yellow, -1 white)
"""
import time

from wire import Writer

LIST, DELETE = 720, 721
state = {'next_id': 1}
WELCOME = [('Welcome', True, 4), ('Guild guide', False, -1), ('News', False, -1)]


def created(role):
    role['mail'] = []
    for title, attachment, colour in WELCOME:
        role['mail'].append({'id': state['next_id'], 'title': title, 'attachment': attachment,
                             'colour': colour, 'unread': True, 'time': time.strftime('%m/%d')})
        state['next_id'] += 1


def mail_list(w, mails, page, rows):
    rows = max(rows, 1)
    pages = max(1, -(-len(mails) // rows))
    page = min(max(page, 0), pages - 1)
    shown = mails[page * rows:(page + 1) * rows]
    w.byte(page).byte(pages).byte(len(shown))
    for m in shown:
        w.int(m['id']).string(m['title']).string(m['time']).boolean(m['unread'])
        w.boolean(m['attachment']).byte(m['colour'])
    return w


def answer(session, kind, r):
    if kind not in (LIST, DELETE):
        return None
    mails = session.role.setdefault('mail', []) if session.role else []
    page, rows = r.byte(), r.byte()
    w = Writer()
    if kind == DELETE:
        ids = [r.int() for _ in range(r.short())]
        gone = [m for m in mails if m['id'] in ids]
        for m in gone:
            mails.remove(m)
        w.string('%d mails deleted' % len(gone) if gone else 'No such mail')
    return mail_list(w, mails, page, rows)
