"""The game stand-in's server-driven screens: after a role enters the world it gets a notice
(an ItemList) whose link asks for a table of the roles online (a CommList, two rows a page,
each row's image id its role's job); a row's action answers with a choice (an OptionMenu2),
and the pick with a message. A role's first entry also gets the tutorial (an Animator text box)."""
from wire import Writer

NOTICE, TABLE, CHOICE, TUTORIAL, NOTE = 800, 801, 802, 803, 804
ONLINE, ROW, PICK = 810, 811, 812       # the notice's link, the table's rows, the choice
CHAT = 501                              # a chat or whisper line from the chat form
PAGE = 2                                # rows a page
server = None                           # the game server module, set by it
GESTURES = ['Wave', 'Bow']


def created(role):
    pass


def welcome(session, role):
    rid = role['id']
    if not role.get('entered'):
        role['entered'] = True
        lines = ['Welcome to the world, %s.' % role['name'], 'The left soft key opens your options.',
                 'Your guild, mail and coins are there.']
        w = Writer().byte(0).int(0).byte(0).byte(len(lines))
        for line in lines:
            w.string(line)
        session.push(rid, TUTORIAL, w)
    markup = 'Welcome back, %s./r/n<#|c=ffff00|a=%d@20@online|$>Roles online</#>' % (role['name'], ONLINE)
    session.push(rid, NOTICE, Writer().string('Notice').string(markup).int(0xFFFFFF).byte(0).int(0).byte(0))


def table(session, page):
    everyone = sorted(server.online.values(), key=lambda s: s.role['id'])
    last = max(0, (len(everyone) - 1) // PAGE)
    page = min(max(page, 0), last)
    session.page = page
    rows = everyone[page * PAGE:page * PAGE + PAGE]
    w = Writer().string('Roles online').byte(2).string('Name').string('Level').int(0x2A2A2A).int(0xFFC700)
    w.boolean(last > 0).byte(page).byte(last).string('Greet').string('Back').short(ROW).byte(len(rows))
    for s in rows:
        # left key sends (bit 2); right key closes the table (bit 5)
        w.string(s.role['name']).string(str(s.role['level'])).int(s.role['id']).byte(4 | 32).int(0xFFFFFF).string('').byte(0)
    w.boolean(True)                 # each row's image: its role's job
    for s in rows:
        w.short(s.role['job'])
    return w


def answer(session, kind, r):
    """Answers by pushing the screen it leads to (so nothing goes out under the request's type)."""
    if kind not in (ONLINE, ROW, PICK, TUTORIAL, CHAT) or session.role is None:
        return None
    rid = session.role['id']
    if kind == ONLINE:
        session.push(rid, TABLE, table(session, 0))
    elif kind == ROW:
        action = r.byte()
        if action in (2, 3):                # previous or next page
            session.push(rid, TABLE, table(session, getattr(session, 'page', 0) + (1 if action == 3 else -1)))
            return None
        asked = r.int()
        target = next((x for x in server.all_roles() if x['id'] == asked), None)
        if target is None:
            session.push(rid, NOTE, Writer().string('That role has left'))
            return None
        session.greeting = target['name']
        w = Writer().string('Greet %s?' % target['name']).byte(len(GESTURES))
        for g in GESTURES:
            w.string(g)
        session.push(rid, CHOICE, w.int(PICK).byte(4 | 8))     # confirm and cancel both send
    elif kind == PICK:
        confirmed, cursor = r.byte() == 1, r.byte()
        name = getattr(session, 'greeting', 'nobody')
        session.push(rid, NOTE, Writer().string('You %s to %s.' % (GESTURES[cursor].lower(), name)
                                                if confirmed else 'You let %s be.' % name))
    elif kind == CHAT:                      # byte channel, text, target name: delivered as a message
        r.byte()
        text, name = r.string(), r.string()
        target = next((s for s in server.online.values() if s.role['name'] == name), None)
        if target is None:
            session.push(rid, NOTE, Writer().string('%s is not in the world' % name))
        else:
            session.push(target.role['id'], NOTE, Writer().string('%s: %s' % (session.role['name'], text)))
            session.push(rid, NOTE, Writer().string('To %s: %s' % (name, text)))
    elif kind == TUTORIAL:                  # the action that ends a tutorial of mode 3
        session.push(rid, NOTE, Writer().string('Tutorial action %d done.' % r.byte()))
    return None
