"""Local stand-in for the outside electronic-receipt server (info.rutaenviocomprobante and
Info.rutapdf), for development and tests only. Both calls need "Authorization: Bearer <token>"
(401 otherwise).
POST /api/invoice/send with the receipt as JSON checks its document, series, number, parties,
lines and totals, keeps it in memory and answers data.sunatResponse.cdrResponse
{code, description, notes}: code "0" when it is right, else the code (2000-3999) of the first
fault with every fault in notes.
POST /api/pdf with {ruc, tipoDoc, serie, correlativo} answers the PDF of a receipt it was sent
(404 for one it does not know). Port: COMPROBANTE_PORT, 8094 by default.
"""
import os
import re
from decimal import Decimal, InvalidOperation

from common import serve

TOKEN = os.environ.get('COMPROBANTE_TOKEN', 'token-comprobante-local')
TIPOS = {'01': ('F', 'FACTURA ELECTRONICA'), '03': ('B', 'BOLETA DE VENTA ELECTRONICA')}
RECIBIDOS = {}  # (ruc, tipoDoc, serie, correlativo) -> (receipt, code)


def num(v):
    try:
        return Decimal(str(v))
    except (InvalidOperation, TypeError):
        return None


def clave(d):
    return (str(d.get('ruc') or (d.get('company') or {}).get('ruc')), str(d.get('tipoDoc')),
            str(d.get('serie')), str(d.get('correlativo')))


def revisar(c):
    """The faults of a receipt as (code, note), in the order they are checked."""
    faltas = []
    tipo = str(c.get('tipoDoc'))
    cliente = c.get('client') or {}
    if tipo not in TIPOS:
        faltas.append((2001, 'El tipo de comprobante %s no es valido' % tipo))
    elif not re.fullmatch(TIPOS[tipo][0] + r'[A-Z0-9]{3}', str(c.get('serie'))):
        faltas.append((2002, 'La serie %s no corresponde al tipo de comprobante' % c.get('serie')))
    if not re.fullmatch(r'[1-9][0-9]{0,7}', str(c.get('correlativo'))):
        faltas.append((2003, 'El numero correlativo %s no es valido' % c.get('correlativo')))
    if not re.fullmatch(r'[0-9]{11}', str((c.get('company') or {}).get('ruc'))):
        faltas.append((2004, 'El RUC del emisor no es valido'))
    doc, tdoc = str(cliente.get('numDoc')), str(cliente.get('tipoDoc'))
    if tipo == '01' and not (tdoc == '6' and re.fullmatch(r'[0-9]{11}', doc)):
        faltas.append((2005, 'La factura requiere el RUC del cliente, se recibio %s' % doc))
    elif tipo == '03' and not ((tdoc == '1' and re.fullmatch(r'[0-9]{8}', doc)) or (tdoc == '6' and re.fullmatch(r'[0-9]{11}', doc))):
        faltas.append((2005, 'El documento del cliente %s no es valido' % doc))
    lineas = c.get('details') or []
    suma = Decimal(0)
    if not lineas:
        faltas.append((2006, 'El comprobante no tiene detalle'))
    for i, d in enumerate(lineas, 1):
        cant, precio = num(d.get('cantidad')), num(d.get('mtoPrecioUnitario'))
        if cant is None or precio is None or cant <= 0 or precio < 0:
            faltas.append((2006, 'La linea %d tiene cantidad o precio no valido' % i))
        else:
            suma += cant * precio
    total, desc = num(c.get('mtoImpVenta')), num(c.get('mtoDescuentos') or 0)
    grav, exo, igv = (num(c.get(k) or 0) for k in ('mtoOperGravadas', 'mtoOperExoneradas', 'mtoIGV'))
    if None in (total, desc, grav, exo, igv) or total <= 0:
        faltas.append((2007, 'El importe total no es valido'))
    else:
        if desc < 0 or abs(suma - desc - total) > Decimal('0.01'):
            faltas.append((2007, 'La suma de las lineas (%s) menos los descuentos (%s) no es el total %s' % (suma, desc, total)))
        if abs(grav + exo + igv - total) > Decimal('0.01') or abs(grav * Decimal('0.18') - igv) > Decimal('0.01'):
            faltas.append((2008, 'Las operaciones gravadas, exoneradas y el IGV no cuadran con el total'))
    previo = RECIBIDOS.get(clave(c))
    if previo and previo[1] == '0':
        faltas.append((2009, 'El comprobante %s-%s ya fue informado' % (c.get('serie'), c.get('correlativo'))))
    return faltas


def texto(s):
    s = str(s).encode('latin-1', 'replace').decode('latin-1')
    return s.replace('\\', '\\\\').replace('(', '\\(').replace(')', '\\)')


def pdf(c, code):
    """A one-page PDF of the receipt, written by hand (Helvetica text lines)."""
    empresa, cliente = c.get('company') or {}, c.get('client') or {}
    lineas = [(16, empresa.get('razonSocial', '')), (11, 'RUC ' + str(empresa.get('ruc'))),
              (14, TIPOS.get(str(c.get('tipoDoc')), ('', 'COMPROBANTE'))[1]),
              (12, '%s-%s' % (c.get('serie'), c.get('correlativo'))),
              (10, 'Fecha de emision: %s   Moneda: %s' % (c.get('fechaEmision'), c.get('tipoMoneda'))),
              (10, 'Cliente: %s   Documento: %s' % (cliente.get('rznSocial'), cliente.get('numDoc'))), (10, '')]
    for d in c.get('details') or []:
        lineas.append((10, '%s  %s  x%s  %s' % (d.get('codProducto'), d.get('descripcion'), d.get('cantidad'), d.get('mtoPrecioUnitario'))))
    lineas += [(10, ''), (10, 'Op. gravadas: %s   Op. exoneradas: %s   IGV: %s' % (c.get('mtoOperGravadas'), c.get('mtoOperExoneradas'), c.get('mtoIGV'))),
               (10, 'Descuentos: %s' % c.get('mtoDescuentos')), (12, 'TOTAL: %s' % c.get('mtoImpVenta')),
               (10, 'Estado: ' + ('ACEPTADO' if code == '0' else 'RECHAZADO (%s)' % code))]
    flujo, y = '', 800
    for tam, linea in lineas:
        flujo += 'BT /F1 %d Tf 50 %d Td (%s) Tj ET\n' % (tam, y, texto(linea))
        y -= tam + 8
    objs = ['<< /Type /Catalog /Pages 2 0 R >>', '<< /Type /Pages /Kids [3 0 R] /Count 1 >>',
            '<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>',
            '<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>',
            '<< /Length %d >>\nstream\n%sendstream' % (len(flujo.encode('latin-1')), flujo)]
    out, pos = b'%PDF-1.4\n', []
    for i, o in enumerate(objs, 1):
        pos.append(len(out))
        out += ('%d 0 obj\n%s\nendobj\n' % (i, o)).encode('latin-1')
    xref = len(out)
    out += ('xref\n0 %d\n0000000000 65535 f \n' % (len(objs) + 1)).encode()
    out += b''.join(b'%010d 00000 n \n' % p for p in pos)
    out += ('trailer\n<< /Size %d /Root 1 0 R >>\nstartxref\n%d\n%%%%EOF\n' % (len(objs) + 1, xref)).encode()
    return out


def handle(method, path, params, headers):
    if method != 'POST' or path not in ('/api/invoice/send', '/api/pdf'):
        return 404, {'message': 'Ruta no encontrada'}
    if headers.get('Authorization') != 'Bearer ' + TOKEN:
        return 401, {'message': 'Token no valido'}
    if path == '/api/pdf':
        previo = RECIBIDOS.get(clave(params))
        return (200, pdf(*previo)) if previo else (404, {'message': 'Comprobante no encontrado'})
    faltas = revisar(params)
    numero = '%s-%s' % (params.get('serie'), params.get('correlativo'))
    if faltas:
        cdr = {'code': str(faltas[0][0]), 'description': 'El comprobante %s ha sido rechazado' % numero,
               'notes': [n for _, n in faltas]}
    else:
        cdr = {'code': '0', 'description': 'El comprobante %s ha sido aceptado' % numero, 'notes': []}
    if not RECIBIDOS.get(clave(params), (None, ''))[1] == '0':
        RECIBIDOS[clave(params)] = (params, cdr['code'])
    return 200, {'success': True, 'data': {'sunatResponse': {'success': not faltas, 'cdrResponse': cdr}}}


if __name__ == '__main__':
    serve('COMPROBANTE_PORT', 8094, handle)
