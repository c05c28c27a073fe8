"""Local stand-in for the outside support and complaints API (Info.rutaApiSoporte), for
development and tests only. GET /api/soportes and GET /api/quejas answer the tickets of
data/soporte.json. Port: SOPORTE_PORT, 8093 by default.
"""
from common import load, serve

DATA = load('soporte.json')


def handle(method, path, params, headers):
    lista = {'/api/soportes': 'soportes', '/api/quejas': 'quejas'}.get(path.rstrip('/'))
    if method != 'GET' or not lista:
        return 404, {'message': 'Ruta no encontrada'}
    return 200, DATA[lista]


if __name__ == '__main__':
    serve('SOPORTE_PORT', 8093, handle)
