"""The game stand-in's billing: the recharge page (700, a request of ours), coin exchange (290) and
top-ups (289 card, 299 mobile platform). It receives no payment: every top-up answers unpaid, and a
role holds only the coins it was created with (none), which the exchange turns into money."""
from wire import Writer

PAGE = 700                  # b kind (0 channels, 1 exchange page, 2 a channel's page), [str channel]
RATE, MOST = 100, 1000      # money per coin; the most coins one exchange may take
CHANNELS = [('SMS top-up', 'SMS'), ('Card top-up', 'CARD'), ('Mobile top-up', 'CMCC_NEW_PLT'),
            ('WAP top-up', 'WAP'), ('Bank transfer', 'BANK_TRANSFER'), ('Online banking', 'ONLINE_BANKING')]
OPTIONS = ['10 coins for 1 yuan', '50 coins for 5 yuan', '100 coins for 10 yuan']
FACES = ['10', '30', '50', '100']
SMS_NUMBER = '10657000'
coins = {}                  # role id -> coins held


def created(role):
    coins[role['id']] = 0


def unpaid(what):
    return Writer().byte(0).string('Payment not received: %s was not paid' % what)


def page(role, ask, r):
    w = Writer().byte(ask)
    if ask == 0:
        w.byte(len(CHANNELS))
        for label, code in CHANNELS:
            w.string(label).string(code)
    elif ask == 1:
        w.string('Coins held: %d' % coins.get(role['id'], 0))
        w.string('1 coin = %d money/r/nUp to %d coins per exchange' % (RATE, MOST)).int(MOST)
    else:
        code = r.string()
        if code not in [c for _, c in CHANNELS]:
            return w.string('There is no such top-up').string(code).int(1)
        w.string('').string(code).int(0)
        if code == 'SMS':
            w.string('PAY %d' % role['id']).string(SMS_NUMBER)       # the text, then the number
        elif code == 'CARD':
            w.int(1).byte(len(FACES))
            for face in FACES:
                w.string(face)
        elif code in ('CMCC_NEW_PLT', 'WAP'):
            w.byte(len(OPTIONS))
            for option in OPTIONS:
                w.string(option)
        else:
            w.string('http://127.0.0.1/pay/%s?role=%d' % (code.lower(), role['id']))
    return w


def answer(session, kind, r):
    if kind not in (PAGE, 289, 290, 299):
        return None
    role = session.role
    if role is None:
        if kind == PAGE:
            return Writer().byte(2).string('Enter the world first').string('').int(1)
        return Writer().byte(0).string('Enter the world first')
    if kind == PAGE:
        return page(role, r.byte(), r)
    if kind == 290:                     # exchange: amount
        n, held = r.int(), coins.get(role['id'], 0)
        if n <= 0 or n > MOST:
            return Writer().byte(0).string('Exchange 1 to %d coins' % MOST)
        if n > held:
            return Writer().byte(0).string('You hold %d coins: %d cannot be exchanged' % (held, n))
        coins[role['id']] = held - n
        role['money'] += n * RATE
        return Writer().byte(1).string('Exchanged %d coins for %d money; %d coins left' % (n, n * RATE, held - n))
    if kind == 289:                     # card: account, card number, password, face value, amount
        r.string()
        number, _, face = r.string(), r.string(), r.string()
        return unpaid('the card %s (face value %s)' % (number, face))
    channel, index = r.string(), r.byte()   # 299 mobile platform: type, option
    option = OPTIONS[index] if 0 <= index < len(OPTIONS) else 'option %d' % index
    return unpaid('the %s top-up "%s"' % (channel, option))
