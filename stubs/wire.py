"""Big-endian fields as the client's DataReader writes and reads them (Java DataInput/DataOutput)."""
import struct


class Reader:
    def __init__(self, data):
        self.data, self.pos = data, 0

    def take(self, fmt):
        value = struct.unpack_from('>' + fmt, self.data, self.pos)[0]
        self.pos += struct.calcsize(fmt)
        return value

    def byte(self):
        return self.take('b')

    def ubyte(self):
        return self.take('B')

    def boolean(self):
        return self.take('b') != 0

    def short(self):
        return self.take('h')

    def int(self):
        return self.take('i')

    def long(self):
        return self.take('q')

    def string(self):
        n = self.take('H')
        self.pos += n
        return self.data[self.pos - n:self.pos].decode('utf-8', 'replace')


class Writer:
    def __init__(self):
        self.out = bytearray()

    def byte(self, v):
        self.out += struct.pack('>b', v)
        return self

    def ubyte(self, v):
        self.out += struct.pack('>B', v)
        return self

    def boolean(self, v):
        return self.byte(1 if v else 0)

    def short(self, v):
        self.out += struct.pack('>h', v)
        return self

    def int(self, v):
        self.out += struct.pack('>i', v)
        return self

    def long(self, v):
        self.out += struct.pack('>q', v)
        return self

    def string(self, s):
        b = s.encode('utf-8')
        self.out += struct.pack('>H', len(b)) + b
        return self

    def bytes(self):
        return bytes(self.out)
