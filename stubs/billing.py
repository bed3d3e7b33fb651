"""The game stand-in's billing: answers its requests from what it keeps in memory."""


def created(role):
    pass


def answer(session, kind, r):
    return None
