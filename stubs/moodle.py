"""Local stand-in for the outside Moodle web-service server (REST protocol, JSON format), for
development and tests only. Answers <site>/webservice/rest/server.php with the wsfunctions that
ApiMoodle sends, by query string or form body (indexed fields such as categories[0][name]).
Each path prefix before /webservice/rest/server.php is one site, kept in memory and seeded from
data/moodle.json, which also holds the accepted tokens. Port: MOODLE_PORT, 8091 by default.
A category can be made directly with the same call the app uses, e.g.
curl -d 'categories[0][name]=Nueva' 'localhost:8091/webservice/rest/server.php?wstoken=moodle-token-local&wsfunction=core_course_create_categories&moodlewsrestformat=json'
"""
import copy
import re
import time

from common import load, serve

END = '/webservice/rest/server.php'
DATA = load('moodle.json')
SITES = {}


class Err(Exception):
    pass


def fail(exception, code, message, debug=None):
    raise Err(dict(exception=exception, errorcode=code, message=message, **({'debuginfo': debug} if debug else {})))


def bad(debug):
    fail('invalid_parameter_exception', 'invalidparameter', 'Invalid parameter value detected', debug)


def missing(table):
    fail('dml_missing_record_exception', 'invalidrecord', "Can't find data record in database table %s." % table)


def nest(params):
    """{'a[0][b]': v} -> {'a': [{'b': v}]}"""
    root = {}
    for key, v in params.items():
        parts = [key.split('[', 1)[0]] + re.findall(r'\[([^\]]*)\]', key)
        d = root
        for p in parts[:-1]:
            d = d.setdefault(p, {}) if isinstance(d, dict) else {}
        if isinstance(d, dict):
            d[parts[-1]] = v

    def fix(x):
        if not isinstance(x, dict):
            return x
        x = {k: fix(v) for k, v in x.items()}
        return [x[k] for k in sorted(x, key=int)] if x and all(k.isdigit() for k in x) else x
    return fix(root)


def items(p, name):
    v = p.get(name)
    if not isinstance(v, list) or not all(isinstance(i, dict) for i in v):
        bad('Missing required key in single structure: %s' % name)
    return v


def need(d, k):
    if not isinstance(d.get(k), str):
        bad('Missing required key in single structure: %s' % k)
    return d[k]


def num(d, k, default=None):
    v = d.get(k, default) if default is not None else need(d, k)
    try:
        return int(v)
    except (TypeError, ValueError):
        bad('Invalid external api parameter: the value is "%s", the server was expecting "int" type' % v)


def site(prefix):
    if prefix not in SITES:
        s = SITES[prefix] = {t: {r['id']: dict(r) for r in DATA.get(t, [])} for t in ('categories', 'courses', 'users')}
        s.update(groups={}, enrolments={}, members=set())
    return SITES[prefix]


def new_id(table):
    return max(table, default=0) + 1


def taken(table, field, value, own=None):
    return value != '' and any(r.get(field) == value and i != own for i, r in table.items())


def category_out(s, c):
    path, cur = [], c
    while cur:
        path.insert(0, str(cur['id']))
        cur = s['categories'].get(cur['parent'])
    return dict(c, descriptionformat=1, sortorder=c['id'] * 10000, visible=1, visibleold=1, depth=len(path),
                path='/' + '/'.join(path), coursecount=sum(r['categoryid'] == c['id'] for r in s['courses'].values()))


def match(value, pattern):
    return re.fullmatch(re.escape(pattern).replace('%', '.*'), str(value), re.I) is not None


def get_categories(s, p):
    cats = [category_out(s, c) for c in s['categories'].values()]
    for cr in p.get('criteria') or []:
        key, value = need(cr, 'key'), need(cr, 'value')
        if key not in ('id', 'ids', 'name', 'parent', 'idnumber', 'visible'):
            bad('invalid criteria key: %s' % key)
        ids = value.split(',') if key == 'ids' else None
        hit = [c for c in cats if (str(c['id']) in ids if ids else str(c.get(key, '')) == value)]
        if p.get('addsubcategories', '1') != '0':
            paths = [c['path'] + '/' for c in hit]
            hit += [c for c in cats if c not in hit and any((c['path'] + '/').startswith(x) for x in paths)]
        cats = [c for c in cats if c in hit]
    return cats


def check_category(s, c, own=None):
    if c['parent'] and c['parent'] not in s['categories']:
        missing('course_categories')
    up = c['parent']
    while up:
        if up == own:
            bad('a category cannot be moved into itself or its subcategories')
        up = s['categories'][up]['parent']
    if taken(s['categories'], 'idnumber', c['idnumber'], own):
        fail('moodle_exception', 'categoryidnumbertaken', 'ID number is already used for another category')


def create_categories(s, p):
    out = []
    for it in items(p, 'categories'):
        c = dict(id=new_id(s['categories']), name=need(it, 'name'), parent=num(it, 'parent', '0'),
                 idnumber=it.get('idnumber', ''), description=it.get('description', ''),
                 timemodified=int(time.time()))
        if not c['name'].strip():
            bad('category name is empty')
        check_category(s, c)
        s['categories'][c['id']] = c
        out.append({'id': c['id'], 'name': c['name']})
    return out


def update_categories(s, p):
    for it in items(p, 'categories'):
        old = s['categories'].get(num(it, 'id')) or missing('course_categories')
        c = dict(old, **{k: it[k] for k in ('name', 'idnumber', 'description') if k in it})
        c['parent'], c['timemodified'] = num(it, 'parent', str(old['parent'])), int(time.time())
        check_category(s, c, c['id'])
        s['categories'][c['id']] = c
    return None


def course_out(s, c):
    cat = s['categories'].get(c['categoryid'], {})
    return dict(c, displayname=c['fullname'], categoryname=cat.get('name', ''), summaryformat=1, format='topics',
                visible=1, startdate=c.get('timecreated', 0), enddate=0)


def get_courses(s, p):
    ids = [int(i) for i in (p.get('options') or {}).get('ids') or [] if str(i).isdigit()]
    return [course_out(s, c) for i, c in s['courses'].items() if not ids or i in ids]


def get_courses_by_field(s, p):
    field, value = p.get('field', ''), p.get('value', '')
    keys = {'id': 'id', 'ids': 'id', 'shortname': 'shortname', 'idnumber': 'idnumber', 'category': 'categoryid'}
    if field and field not in keys:
        bad('invalid field name')
    values = value.split(',') if field == 'ids' else [value]
    courses = [course_out(s, c) for c in s['courses'].values() if not field or str(c[keys[field]]) in values]
    return {'courses': courses, 'warnings': []}


def check_course(s, c, own=None):
    if c['categoryid'] not in s['categories']:
        missing('course_categories')
    if taken(s['courses'], 'shortname', c['shortname'], own):
        fail('moodle_exception', 'shortnametaken', 'Short name is already used for another course (%s)' % c['shortname'])
    if taken(s['courses'], 'idnumber', c['idnumber'], own):
        fail('moodle_exception', 'courseidnumbertaken', 'ID number is already used for another course (%s)' % c['idnumber'])


def create_courses(s, p):
    out = []
    for it in items(p, 'courses'):
        c = dict(id=new_id(s['courses']), fullname=need(it, 'fullname'), shortname=need(it, 'shortname'),
                 categoryid=num(it, 'categoryid'), idnumber=it.get('idnumber', ''),
                 summary=it.get('summary', ''), timecreated=int(time.time()))
        check_course(s, c)
        s['courses'][c['id']] = c
        out.append({'id': c['id'], 'shortname': c['shortname']})
    return out


def update_courses(s, p):
    warnings = []
    for it in items(p, 'courses'):
        cid = num(it, 'id')
        try:
            old = s['courses'].get(cid) or missing('course')
            c = dict(old, **{k: it[k] for k in ('fullname', 'shortname', 'idnumber', 'summary') if k in it})
            c['categoryid'] = num(it, 'categoryid', str(old['categoryid']))
            check_course(s, c, cid)
            s['courses'][cid] = c
        except Err as e:
            warnings.append({'item': 'course', 'itemid': cid, 'warningcode': '1', 'message': e.args[0]['message']})
    return {'warnings': warnings}


def user_out(u):
    return dict({k: v for k, v in u.items() if k != 'password'}, fullname=u['firstname'] + ' ' + u['lastname'],
                auth='manual', suspended=False, confirmed=True, lang='es', firstaccess=0, lastaccess=0)


def get_users(s, p):
    users, warnings = list(s['users'].values()), []
    for cr in items(p, 'criteria'):
        key, value = need(cr, 'key'), need(cr, 'value')
        if key not in ('id', 'lastname', 'firstname', 'idnumber', 'username', 'email', 'auth'):
            warnings.append({'item': key, 'warningcode': 'invalidfieldparameter',
                             'message': 'The search key \'%s\' is not supported, look at the web service documentation' % key})
            users = []
        users = [u for u in users if match(user_out(u).get(key, ''), value)]
    return {'users': [user_out(u) for u in users], 'warnings': warnings}


def create_users(s, p):
    out = []
    for it in items(p, 'users'):
        u = {k: need(it, k) for k in ('username', 'firstname', 'lastname', 'email')}
        u.update(id=new_id(s['users']), password=it.get('password', ''), idnumber=it.get('idnumber', ''),
                 maildisplay=num(it, 'maildisplay', '2'))
        if not re.fullmatch(r'[a-z0-9_.@+-]+', u['username']):
            bad('Invalid external api parameter: the value is "%s", the server was expecting "username" type' % u['username'])
        if not u['password'] and it.get('createpassword') != '1':
            bad('Invalid password: you must provide a password, or set createpassword.')
        if taken(s['users'], 'username', u['username']):
            bad('Username already exists: %s' % u['username'])
        if any(x['email'].lower() == u['email'].lower() for x in s['users'].values()):
            bad('Email address already exists: %s' % u['email'])
        s['users'][u['id']] = u
        out.append({'id': u['id'], 'username': u['username']})
    return out


def get_course_groups(s, p):
    cid = num(p, 'courseid')
    if cid not in s['courses']:
        missing('course')
    return [g for g in s['groups'].values() if g['courseid'] == cid]


def create_groups(s, p):
    out = []
    for it in items(p, 'groups'):
        g = dict(id=new_id(s['groups']), courseid=num(it, 'courseid'), name=need(it, 'name'),
                 description=it.get('description', ''), descriptionformat=1, enrolmentkey='',
                 idnumber=it.get('idnumber', ''))
        if g['courseid'] not in s['courses']:
            missing('course')
        if any(x['courseid'] == g['courseid'] and x['name'] == g['name'] for x in s['groups'].values()):
            bad('Group with the same name already exists in the course')
        s['groups'][g['id']] = g
        out.append(g)
    return out


def add_group_members(s, p):
    for it in items(p, 'members'):
        gid, uid = num(it, 'groupid'), num(it, 'userid')
        g = s['groups'].get(gid) or missing('groups')
        if uid not in s['users']:
            missing('user')
        if (g['courseid'], uid) not in s['enrolments']:
            fail('moodle_exception', 'userisnotenrolled', 'Only enrolled users may be members of groups')
        s['members'].add((gid, uid))
    return None


def enrolment_key(s, it):
    uid, cid = num(it, 'userid'), num(it, 'courseid')
    if cid not in s['courses']:
        missing('course')
    if uid not in s['users']:
        missing('user')
    return cid, uid


def enrol_users(s, p):
    for it in items(p, 'enrolments'):
        key = enrolment_key(s, it)
        old = s['enrolments'].get(key, {'suspend': 0, 'timestart': 0, 'timeend': 0})
        s['enrolments'][key] = {'roleid': num(it, 'roleid'), 'suspend': num(it, 'suspend', str(old['suspend'])),
                                'timestart': num(it, 'timestart', str(old['timestart'])),
                                'timeend': num(it, 'timeend', str(old['timeend']))}
    return None


def unenrol_users(s, p):
    for it in items(p, 'enrolments'):
        cid, uid = enrolment_key(s, it)
        s['enrolments'].pop((cid, uid), None)
        s['members'] -= {(g, uid) for g, x in s['groups'].items() if x['courseid'] == cid}
    return None


def site_info(s, p):
    u = next((x for x in s['users'].values() if x['username'] == DATA['tokens'][p['wstoken']]), None) or missing('user')
    return dict(sitename=DATA['sitename'], username=u['username'], firstname=u['firstname'], lastname=u['lastname'],
                fullname=u['firstname'] + ' ' + u['lastname'], lang='es', userid=u['id'], siteurl=p['siteurl'],
                userissiteadmin=True, functions=[{'name': f, 'version': '1'} for f in FUNCS])


FUNCS = {
    'core_webservice_get_site_info': site_info,
    'core_course_get_categories': get_categories,
    'core_course_create_categories': create_categories,
    'core_course_update_categories': update_categories,
    'core_course_get_courses': get_courses,
    'core_course_get_courses_by_field': get_courses_by_field,
    'core_course_create_courses': create_courses,
    'core_course_update_courses': update_courses,
    'core_user_get_users': get_users,
    'core_user_create_users': create_users,
    'core_group_get_course_groups': get_course_groups,
    'core_group_create_groups': create_groups,
    'core_group_add_group_members': add_group_members,
    'enrol_manual_enrol_users': enrol_users,
    'enrol_manual_unenrol_users': unenrol_users,
}


def handle(method, path, params, headers):
    if not path.endswith(END):
        return 404, {'error': 'not found'}
    prefix = path[:-len(END)]
    if params.get('wstoken') not in DATA['tokens']:
        return 200, {'exception': 'moodle_exception', 'errorcode': 'invalidtoken', 'message': 'Invalid token - token not found'}
    fn = FUNCS.get(params.get('wsfunction'))
    if not fn:
        return 200, {'exception': 'dml_missing_record_exception', 'errorcode': 'invalidrecord',
                     'message': "Can't find data record in database table external_functions."}
    s = site(prefix)
    before = copy.deepcopy(s)
    try:
        return 200, fn(s, dict(nest(params), siteurl='http://%s%s' % (headers.get('Host', ''), prefix)))
    except Err as e:
        SITES[prefix] = before  # a failed call changes nothing
        return 200, e.args[0]


if __name__ == '__main__':
    serve('MOODLE_PORT', 8091, handle)
