"""Local stand-in for the outside DNI lookup server (Info.rutadni), for development and tests
only. GET /api/dni/<dni> with "Authorization: Bearer <token>" answers the person of that DNI
from data/dni.json: 401 for another token, 404 for an unknown DNI. Port: DNI_PORT, 8092 by default.
"""
import re

from common import load, serve

DATA = load('dni.json')


def handle(method, path, params, headers):
    m = re.fullmatch(r'/api/dni/([^/]+)', path)
    if method != 'GET' or not m:
        return 404, {'message': 'Ruta no encontrada'}
    if headers.get('Authorization') != 'Bearer ' + DATA['token']:
        return 401, {'message': 'Token no válido'}
    persona = next((p for p in DATA['personas'] if p['dni'] == m[1]), None)
    return (200, persona) if persona else (404, {'message': 'DNI no encontrado'})


if __name__ == '__main__':
    serve('DNI_PORT', 8092, handle)
