/*
 * Stand-in for the native ERMA client library (libErmJni2): not the real library.
 *
 * It carries only the natives of com.ibm.erma.ERMAWrapper that the project calls. Contexts,
 * connections, PDUs, entries, attributes and results live in memory behind long handles (0 means
 * failure), and the library plays the agent itself: every connection reaches an in-memory store
 * of USER and GROUP entries, one store per PORTNUMBER, on a NODENAME of this machine only.
 *   - A modify of USER PING with a PING attribute is answered with success.
 *   - add, modify and delete change the store; each attribute of the answer carries its condition
 *     code (0 done, 5 refused: the sign-on data LAST_DATE, LAST_TIME, LOGON_COUNT and the derived
 *     GROUP_SUBGROUP_NAME are read-only). An unknown or existing entry fails the PDU (code 5).
 *   - search answers the RECON echo first, then the GROUP block, then the USER block. A group lists
 *     the groups whose SUPGROUP names it in GROUP_SUBGROUP_NAME; a user's connections (sent as
 *     CONNECT_GROUP followed by CONNECT_* keywords) come back as CONNECT_ENTRY and CONNECT_* data.
 *   - connectionCreate needs PROTOCOL and the mandatory properties of the protocol (status 7 and
 *     missingProperty() when one is missing or empty).
 * Built by the Maven build: gcc -shared -fPIC against the JDK's include directories.
 */
#include <jni.h>
#include <netdb.h>
#include <netinet/in.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/socket.h>

/* ERM status codes, as in ERMAWrapper */
enum { ST_NO_ERROR = 0, ST_FAILURE = 2, ST_VALUE_NOT_FOUND = 4, ST_ATTRIBUTE_NOT_FOUND = 5,
       ST_PROPERTY_NOT_FOUND = 7, ST_WRONG_OBJECT_TYPE = 9, ST_INVALID_PARAMETERS = 10,
       ST_NULL_PASSED = 11, ST_INVALID_INDEX = 12, ST_CONNECTION_ERROR = 15,
       ST_INVALID_PROTOCOL = 18 };

static const char *status_text[] = {
    "No error", "Success", "Failure", "Insufficient memory", "Value not found",
    "Attribute not found", "Entry not found", "Property not found", "No attribute operation",
    "Wrong object type", "Invalid parameters", "Null passed", "Invalid index",
    "No condition code", "No entry name", "Connection error", "Connection lost",
    "Internal reference", "Invalid protocol", "Invalid encryption type", "Protocol specific error",
    "Protocol initialization error" };

/* PDU and attribute operations, agent condition codes */
enum { OP_ADD = 1, OP_MODIFY = 2, OP_DELETE = 3, OP_SEARCH = 4 };
enum { CC_SUCCESS = 0, CC_WARNING = 4, CC_FAILURE = 5 };

static __thread int last_status;
static __thread char missing_property[256];
static __thread char protocol_error[256];

static pthread_mutex_t table_lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_mutex_t agent_lock = PTHREAD_MUTEX_INITIALIZER;
static FILE *debug_file;
static char *cache_path;
static int cache_limit;

/* ---- handles ---- */

enum { K_CONTEXT = 1, K_CONNECTION, K_PDU, K_ENTRY, K_ATTRIBUTE, K_RESULT };

typedef struct { int kind; jlong handle; } hdr;
typedef struct { char **v; int n; } strlist;
typedef struct { hdr h; char *name; strlist vals; int op, cc, owned; char *ccstr; } attr;
typedef struct { hdr h; char *type, *name; attr **a; int na, cc, owned; char *ccstr; } entry;
typedef struct { hdr h; entry **e; int ne, op, cc; char *ccstr; } pdu;
typedef struct { hdr h; strlist names, values; } context;
typedef struct agent agent;
typedef struct { hdr h; agent *ag; } connection;
typedef struct { hdr h; pdu *resp; } result;

static hdr **table;
static jlong table_n;

#define PUSH(arr, n, x) do { (arr) = realloc((arr), sizeof(*(arr)) * ((n) + 1)); (arr)[(n)++] = (x); } while (0)

static void *hnew(size_t size, int kind)
{
    hdr *o = calloc(1, size);
    o->kind = kind;
    pthread_mutex_lock(&table_lock);
    PUSH(table, table_n, o);
    o->handle = table_n;
    pthread_mutex_unlock(&table_lock);
    return o;
}

static void *hget(jlong h, int kind)
{
    hdr *o = NULL;
    pthread_mutex_lock(&table_lock);
    if (h > 0 && h <= table_n && table[h - 1] && table[h - 1]->kind == kind)
        o = table[h - 1];
    pthread_mutex_unlock(&table_lock);
    last_status = o ? ST_NO_ERROR : ST_WRONG_OBJECT_TYPE;
    return o;
}

static void hfree(void *p)
{
    hdr *o = p;
    pthread_mutex_lock(&table_lock);
    table[o->handle - 1] = NULL;
    pthread_mutex_unlock(&table_lock);
    free(o);
}

/* ---- strings ---- */

static char *dup(const char *s) { return s ? strdup(s) : NULL; }

static char *jdup(JNIEnv *env, jstring s)
{
    if (!s)
        return NULL;
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    char *r = strdup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return r;
}

static jstring jout(JNIEnv *env, const char *s) { return s ? (*env)->NewStringUTF(env, s) : NULL; }

static int sl_find(strlist *l, const char *s)
{
    for (int i = 0; i < l->n; i++)
        if (strcmp(l->v[i], s) == 0)
            return i;
    return -1;
}

static void sl_add(strlist *l, const char *s) { PUSH(l->v, l->n, strdup(s)); }

static void sl_remove(strlist *l, int i)
{
    free(l->v[i]);
    memmove(l->v + i, l->v + i + 1, sizeof(char *) * (--l->n - i));
}

static void sl_free(strlist *l)
{
    for (int i = 0; i < l->n; i++)
        free(l->v[i]);
    free(l->v);
    l->v = NULL;
    l->n = 0;
}

/* ---- objects ---- */

static attr *attr_new(const char *name, const char *value)
{
    attr *a = hnew(sizeof(attr), K_ATTRIBUTE);
    a->name = dup(name);
    if (value)
        sl_add(&a->vals, value);
    return a;
}

static void attr_free(attr *a)
{
    free(a->name);
    free(a->ccstr);
    sl_free(&a->vals);
    hfree(a);
}

static entry *entry_new(const char *type, const char *name)
{
    entry *e = hnew(sizeof(entry), K_ENTRY);
    e->type = dup(type);
    e->name = dup(name);
    return e;
}

static void entry_free(entry *e)
{
    for (int i = 0; i < e->na; i++)
        attr_free(e->a[i]);
    free(e->a);
    free(e->type);
    free(e->name);
    free(e->ccstr);
    hfree(e);
}

static attr *entry_attr(entry *e, const char *name)
{
    for (int i = 0; i < e->na; i++)
        if (e->a[i]->name && strcmp(e->a[i]->name, name) == 0)
            return e->a[i];
    return NULL;
}

static void entry_put(entry *e, attr *a)
{
    a->owned = 1;
    PUSH(e->a, e->na, a);
}

static entry *entry_copy(entry *src)
{
    entry *e = entry_new(src->type, src->name);
    for (int i = 0; i < src->na; i++) {
        attr *a = attr_new(src->a[i]->name, NULL);
        for (int j = 0; j < src->a[i]->vals.n; j++)
            sl_add(&a->vals, src->a[i]->vals.v[j]);
        a->op = src->a[i]->op;
        entry_put(e, a);
    }
    return e;
}

static pdu *pdu_new(int op)
{
    pdu *p = hnew(sizeof(pdu), K_PDU);
    p->op = op;
    return p;
}

static void pdu_put(pdu *p, entry *e)
{
    e->owned = 1;
    PUSH(p->e, p->ne, e);
}

static void pdu_free(pdu *p)
{
    for (int i = 0; i < p->ne; i++)
        entry_free(p->e[i]);
    free(p->e);
    free(p->ccstr);
    hfree(p);
}

static void set_cc(int *cc, char **ccstr, int code, const char *text)
{
    *cc = code;
    free(*ccstr);
    *ccstr = dup(text);
}

/* ---- the agent: an in-memory store of USER and GROUP entries ---- */

typedef struct { char *group; strlist keys, vals; } sconnect;
typedef struct { char *type, *name; char **an; strlist *av; int na; sconnect *c; int nc; } sentry;
struct agent { char *key; sentry **e; int ne; agent *next; };
static agent *agents;

static agent *agent_for(const char *key)
{
    agent *ag;
    for (ag = agents; ag; ag = ag->next)
        if (strcmp(ag->key, key) == 0)
            return ag;
    ag = calloc(1, sizeof(agent));
    ag->key = strdup(key);
    ag->next = agents;
    agents = ag;
    return ag;
}

static int agent_find(agent *ag, const char *type, const char *name)
{
    for (int i = 0; i < ag->ne; i++)
        if (strcmp(ag->e[i]->type, type) == 0 && strcmp(ag->e[i]->name, name) == 0)
            return i;
    return -1;
}

static strlist *sentry_values(sentry *s, const char *name, int create)
{
    for (int i = 0; i < s->na; i++)
        if (strcmp(s->an[i], name) == 0)
            return &s->av[i];
    if (!create)
        return NULL;
    s->an = realloc(s->an, sizeof(char *) * (s->na + 1));
    s->av = realloc(s->av, sizeof(strlist) * (s->na + 1));
    s->an[s->na] = strdup(name);
    s->av[s->na].v = NULL;
    s->av[s->na].n = 0;
    return &s->av[s->na++];
}

static void sentry_free(sentry *s)
{
    for (int i = 0; i < s->na; i++) {
        free(s->an[i]);
        sl_free(&s->av[i]);
    }
    for (int i = 0; i < s->nc; i++) {
        free(s->c[i].group);
        sl_free(&s->c[i].keys);
        sl_free(&s->c[i].vals);
    }
    free(s->an);
    free(s->av);
    free(s->c);
    free(s->type);
    free(s->name);
    free(s);
}

static int read_only(const char *name)
{
    static const char *ro[] = { "LAST_DATE", "LAST_TIME", "LOGON_COUNT", "GROUP_SUBGROUP_NAME" };
    for (size_t i = 0; i < sizeof(ro) / sizeof(*ro); i++)
        if (strcmp(name, ro[i]) == 0)
            return 1;
    return 0;
}

static void connect_set(sconnect *c, const char *key, const char *value)
{
    int i = sl_find(&c->keys, key);
    if (i >= 0) {
        free(c->vals.v[i]);
        c->vals.v[i] = strdup(value);
    } else {
        sl_add(&c->keys, key);
        sl_add(&c->vals, value);
    }
}

/*
 * One CONNECT_ keyword for the current connection. The boolean keywords come as X=YES or NOX=YES,
 * REVOKE and RESUME as YES (the state) or as a MM/dd/yy date, which is kept as yyyymmdd.
 */
static void connect_keyword(sconnect *c, const char *key, const char *value)
{
    static const char *flags[] = { "OPERATIONS", "AUDITOR", "ADSP", "GRPACC", "SPECIAL" };
    for (size_t i = 0; i < sizeof(flags) / sizeof(*flags); i++) {
        if (strcmp(key, flags[i]) == 0) {
            connect_set(c, key, "YES");
            return;
        }
        if (strncmp(key, "NO", 2) == 0 && strcmp(key + 2, flags[i]) == 0) {
            connect_set(c, key + 2, "NO");
            return;
        }
    }
    if (strcmp(key, "REVOKE") == 0 || strcmp(key, "RESUME") == 0) {
        if (strcmp(value, "YES") == 0) {
            connect_set(c, "REVOKED", key[2] == 'V' ? "YES" : "NO");
        } else if (strlen(value) == 8) {
            char date[9];
            snprintf(date, sizeof(date), "20%.2s%.2s%.2s", value + 6, value, value + 3);
            connect_set(c, key[2] == 'V' ? "REVOKE_DATE" : "RESUME_DATE", date);
        }
        return;
    }
    connect_set(c, key, value);
}

/* Applies one requested attribute to a stored entry and sets the answer's condition code. */
static void apply_attr(sentry *s, attr *a, sconnect **current)
{
    const char *value = a->vals.n ? a->vals.v[0] : "";
    if (read_only(a->name)) {
        char text[128];
        snprintf(text, sizeof(text), "%s is read-only", a->name);
        set_cc(&a->cc, &a->ccstr, CC_FAILURE, text);
        return;
    }
    set_cc(&a->cc, &a->ccstr, CC_SUCCESS, NULL);
    if (strcmp(a->name, "CONNECT_GROUP") == 0) {
        int i;
        for (i = 0; i < s->nc && strcmp(s->c[i].group, value) != 0; i++)
            ;
        if (a->op == OP_DELETE) {
            if (i < s->nc) {
                free(s->c[i].group);
                sl_free(&s->c[i].keys);
                sl_free(&s->c[i].vals);
                memmove(s->c + i, s->c + i + 1, sizeof(sconnect) * (--s->nc - i));
            }
            *current = NULL;
            return;
        }
        if (i == s->nc) {
            sconnect c = { strdup(value), { NULL, 0 }, { NULL, 0 } };
            PUSH(s->c, s->nc, c);
        }
        *current = &s->c[i];
        return;
    }
    if (strncmp(a->name, "CONNECT_", 8) == 0 && *current) {
        if (a->op != OP_DELETE)
            connect_keyword(*current, a->name + 8, value);
        return;
    }
    strlist *vals = sentry_values(s, a->name, 1);
    if (a->op == OP_DELETE) {
        if (a->vals.n == 0)
            sl_free(vals);
        for (int j = 0; j < a->vals.n; j++) {
            int k = sl_find(vals, a->vals.v[j]);
            if (k >= 0)
                sl_remove(vals, k);
        }
        return;
    }
    if (a->op != OP_ADD)
        sl_free(vals);
    for (int j = 0; j < a->vals.n; j++)
        if (sl_find(vals, a->vals.v[j]) < 0)
            sl_add(vals, a->vals.v[j]);
}

/* Serves one requested entry; returns the answer entry with its condition codes. */
static entry *serve_entry(agent *ag, int op, entry *req, pdu *resp)
{
    entry *ans = entry_copy(req);
    int found = agent_find(ag, req->type ? req->type : "", req->name ? req->name : "");
    char text[300];
    const char *fail = NULL;

    if (op == OP_MODIFY && req->name && strcmp(req->name, "PING") == 0 && entry_attr(req, "PING"))
        return ans;
    if (!req->name || !req->type || (strcmp(req->type, "USER") != 0 && strcmp(req->type, "GROUP") != 0))
        fail = "entry type must be USER or GROUP, with a name";
    else if (op == OP_ADD && found >= 0)
        fail = "entry already exists";
    else if (op != OP_ADD && found < 0)
        fail = "entry not found";
    if (fail) {
        snprintf(text, sizeof(text), "%s %s: %s", req->type ? req->type : "", req->name ? req->name : "", fail);
        set_cc(&ans->cc, &ans->ccstr, CC_FAILURE, text);
        set_cc(&resp->cc, &resp->ccstr, CC_FAILURE, text);
        return ans;
    }
    if (op == OP_DELETE) {
        sentry_free(ag->e[found]);
        memmove(ag->e + found, ag->e + found + 1, sizeof(sentry *) * (--ag->ne - found));
        return ans;
    }
    sentry *s;
    if (op == OP_ADD) {
        s = calloc(1, sizeof(sentry));
        s->type = strdup(req->type);
        s->name = strdup(req->name);
        PUSH(ag->e, ag->ne, s);
    } else {
        s = ag->e[found];
    }
    sconnect *current = NULL;
    for (int i = 0; i < ans->na; i++) {
        apply_attr(s, ans->a[i], &current);
        if (ans->a[i]->cc != CC_SUCCESS && resp->cc < CC_WARNING)
            set_cc(&resp->cc, &resp->ccstr, CC_WARNING, "one or more attributes were refused");
    }
    return ans;
}

static int by_name(const void *x, const void *y)
{
    return strcmp((*(sentry *const *)x)->name, (*(sentry *const *)y)->name);
}

static void add_values(entry *e, const char *name, strlist *vals)
{
    attr *a = attr_new(name, NULL);
    for (int i = 0; i < vals->n; i++)
        sl_add(&a->vals, vals->v[i]);
    entry_put(e, a);
}

/* The answer to a search: the RECON echo, then every GROUP, then every USER, each sorted by name. */
static void serve_search(agent *ag, entry *req, pdu *resp)
{
    sentry **sorted = malloc(sizeof(sentry *) * (ag->ne + 1));
    memcpy(sorted, ag->e, sizeof(sentry *) * ag->ne);
    qsort(sorted, ag->ne, sizeof(sentry *), by_name);
    pdu_put(resp, entry_copy(req));
    for (int pass = 0; pass < 2; pass++) {
        for (int i = 0; i < ag->ne; i++) {
            sentry *s = sorted[i];
            if (strcmp(s->type, pass == 0 ? "GROUP" : "USER") != 0)
                continue;
            entry *e = entry_new(s->type, s->name);
            for (int j = 0; j < s->na; j++)
                if (s->av[j].n)
                    add_values(e, s->an[j], &s->av[j]);
            if (pass == 0) {
                strlist subgroups = { NULL, 0 };
                for (int k = 0; k < ag->ne; k++) {
                    strlist *sup = sentry_values(sorted[k], "SUPGROUP", 0);
                    if (strcmp(sorted[k]->type, "GROUP") == 0 && sup && sup->n && strcmp(sup->v[0], s->name) == 0)
                        sl_add(&subgroups, sorted[k]->name);
                }
                if (subgroups.n)
                    add_values(e, "GROUP_SUBGROUP_NAME", &subgroups);
                sl_free(&subgroups);
            }
            for (int c = 0; c < s->nc; c++) {
                char name[300];
                entry_put(e, attr_new("CONNECT_ENTRY", s->c[c].group));
                for (int k = 0; k < s->c[c].keys.n; k++) {
                    snprintf(name, sizeof(name), "CONNECT_%s", s->c[c].keys.v[k]);
                    entry_put(e, attr_new(name, s->c[c].vals.v[k]));
                }
            }
            pdu_put(resp, e);
        }
    }
    free(sorted);
}

/* Sends a request (an entry, or a PDU of entries) to the agent behind the connection. */
static jlong serve(jlong conn, int op, jlong request)
{
    connection *c = hget(conn, K_CONNECTION);
    if (!c)
        return 0;
    entry *single = hget(request, K_ENTRY);
    pdu *many = single ? NULL : hget(request, K_PDU);
    if (!single && !many)
        return 0;
    if (many && op == 0)
        op = many->op;
    result *r = hnew(sizeof(result), K_RESULT);
    r->resp = pdu_new(op);
    pthread_mutex_lock(&agent_lock);
    for (int i = 0; i < (single ? 1 : many->ne); i++) {
        entry *req = single ? single : many->e[i];
        if (op == OP_SEARCH)
            serve_search(c->ag, req, r->resp);
        else
            pdu_put(r->resp, serve_entry(c->ag, op, req, r->resp));
        if (debug_file)
            fprintf(debug_file, "agent %s: operation %d on %s %s, condition %d\n", c->ag->key, op,
                    req->type ? req->type : "", req->name ? req->name : "", r->resp->cc);
    }
    pthread_mutex_unlock(&agent_lock);
    if (debug_file)
        fflush(debug_file);
    last_status = ST_NO_ERROR;
    return r->h.handle;
}

/* ---- JNI: requests ---- */

#define FN(ret, name) JNIEXPORT ret JNICALL Java_com_ibm_erma_ERMAWrapper_##name

FN(jlong, add)(JNIEnv *env, jclass cls, jlong conn, jlong request) { return serve(conn, OP_ADD, request); }
FN(jlong, modify)(JNIEnv *env, jclass cls, jlong conn, jlong request) { return serve(conn, OP_MODIFY, request); }
FN(jlong, connectionCommit)(JNIEnv *env, jclass cls, jlong conn, jlong request) { return serve(conn, 0, request); }

FN(jlong, search)(JNIEnv *env, jclass cls, jlong conn, jint scope, jlong filter, jlong request)
{
    return serve(conn, OP_SEARCH, request);
}

FN(jint, lastStatusCode)(JNIEnv *env, jclass cls) { return last_status; }

FN(jstring, statusCodeStr)(JNIEnv *env, jclass cls, jint rc)
{
    return jout(env, rc >= 0 && rc < (jint)(sizeof(status_text) / sizeof(*status_text)) ? status_text[rc] : "Unknown status");
}

FN(jstring, missingProperty)(JNIEnv *env, jclass cls) { return jout(env, missing_property); }
FN(jstring, protocolSpecificError)(JNIEnv *env, jclass cls) { return jout(env, protocol_error); }

/* The PDUs stay in memory: the cache settings are kept but no PDU is written to disk. */
FN(void, ErmPduCachePath)(JNIEnv *env, jobject self, jstring path)
{
    free(cache_path);
    cache_path = jdup(env, path);
}

FN(void, ErmPduCacheLimit)(JNIEnv *env, jobject self, jint limit) { cache_limit = limit; }

FN(void, setDebug)(JNIEnv *env, jclass cls, jboolean enable, jstring file)
{
    if (debug_file) {
        fclose(debug_file);
        debug_file = NULL;
    }
    if (enable) {
        char *name = jdup(env, file);
        debug_file = fopen(name && *name ? name : "erma.log", "a");
        free(name);
    }
}

/* ---- JNI: contexts and connections ---- */

FN(jlong, contextCreate)(JNIEnv *env, jclass cls) { return ((hdr *)hnew(sizeof(context), K_CONTEXT))->handle; }

FN(jboolean, contextAddPropertyValue)(JNIEnv *env, jclass cls, jlong ctx, jstring name, jstring value)
{
    context *c = hget(ctx, K_CONTEXT);
    if (!c)
        return JNI_FALSE;
    if (!name || !value) {
        last_status = ST_NULL_PASSED;
        return JNI_FALSE;
    }
    char *n = jdup(env, name), *v = jdup(env, value);
    int i = sl_find(&c->names, n);
    if (i >= 0)
        sl_remove(&c->names, i), sl_remove(&c->values, i);
    sl_add(&c->names, n);
    sl_add(&c->values, v);
    free(n);
    free(v);
    return JNI_TRUE;
}

FN(jboolean, contextDestroy)(JNIEnv *env, jclass cls, jlong ctx)
{
    context *c = hget(ctx, K_CONTEXT);
    if (!c)
        return JNI_FALSE;
    sl_free(&c->names);
    sl_free(&c->values);
    hfree(c);
    return JNI_TRUE;
}

static const char *property(context *c, const char *name)
{
    int i = sl_find(&c->names, name);
    return i >= 0 && *c->values.v[i] ? c->values.v[i] : NULL;
}

static int is_local(const char *host)
{
    struct addrinfo *res, *p;
    int local = 1;
    if (getaddrinfo(host, NULL, NULL, &res) != 0)
        return 0;
    for (p = res; p; p = p->ai_next) {
        if (p->ai_family == AF_INET)
            local &= (ntohl(((struct sockaddr_in *)p->ai_addr)->sin_addr.s_addr) >> 24) == 127;
        else if (p->ai_family == AF_INET6)
            local &= IN6_IS_ADDR_LOOPBACK(&((struct sockaddr_in6 *)p->ai_addr)->sin6_addr);
    }
    freeaddrinfo(res);
    return local;
}

FN(jlong, connectionCreate)(JNIEnv *env, jclass cls, jlong ctx)
{
    static const char *esp[] = { "NODENAME", NULL };
    static const char *ftp[] = { "NODENAME", "USERNAME", "PASSWORD", "INBOX", "OUTBOX", "ENCRYPTION_TYPE",
                                 "ENCRYPTION_KEY", "AGENT_CATEGORY", "TARGET_RESOURCE", NULL };
    context *c = hget(ctx, K_CONTEXT);
    if (!c)
        return 0;
    const char *protocol = property(c, "PROTOCOL");
    const char **mandatory = NULL;
    if (!protocol) {
        snprintf(missing_property, sizeof(missing_property), "PROTOCOL");
        last_status = ST_PROPERTY_NOT_FOUND;
        return 0;
    }
    if (strcasecmp(protocol, "ESP") == 0)
        mandatory = esp;
    else if (strcasecmp(protocol, "FTP") == 0)
        mandatory = ftp;
    else {
        last_status = ST_INVALID_PROTOCOL;
        return 0;
    }
    for (; *mandatory; mandatory++) {
        if (!property(c, *mandatory)) {
            snprintf(missing_property, sizeof(missing_property), "%s", *mandatory);
            last_status = ST_PROPERTY_NOT_FOUND;
            return 0;
        }
    }
    if (!is_local(property(c, "NODENAME"))) {
        last_status = ST_CONNECTION_ERROR;
        return 0;
    }
    const char *port = property(c, "PORTNUMBER");
    connection *conn = hnew(sizeof(connection), K_CONNECTION);
    pthread_mutex_lock(&agent_lock);
    conn->ag = agent_for(port ? port : "");
    pthread_mutex_unlock(&agent_lock);
    return conn->h.handle;
}

FN(jboolean, connectionDestroy)(JNIEnv *env, jclass cls, jlong conn)
{
    connection *c = hget(conn, K_CONNECTION);
    if (!c)
        return JNI_FALSE;
    hfree(c);
    return JNI_TRUE;
}

/* ---- JNI: results and PDUs ---- */

FN(jlong, resultGetPdu)(JNIEnv *env, jclass cls, jlong res)
{
    result *r = hget(res, K_RESULT);
    return r ? r->resp->h.handle : 0;
}

FN(jboolean, resultDestroy)(JNIEnv *env, jclass cls, jlong res)
{
    result *r = hget(res, K_RESULT);
    if (!r)
        return JNI_FALSE;
    pdu_free(r->resp);
    hfree(r);
    return JNI_TRUE;
}

FN(jlong, pduCreate)(JNIEnv *env, jclass cls, jint op, jlong ctx) { return pdu_new(op)->h.handle; }

FN(jboolean, pduAddEntry)(JNIEnv *env, jclass cls, jlong p, jlong e)
{
    pdu *pp = hget(p, K_PDU);
    entry *ee = pp ? hget(e, K_ENTRY) : NULL;
    if (!ee)
        return JNI_FALSE;
    if (ee->owned) {
        last_status = ST_INVALID_PARAMETERS;
        return JNI_FALSE;
    }
    pdu_put(pp, ee);
    return JNI_TRUE;
}

FN(jint, pduGetConditionCode)(JNIEnv *env, jclass cls, jlong p)
{
    pdu *pp = hget(p, K_PDU);
    return pp ? pp->cc : 0;
}

FN(jstring, pduGetConditionCodeString)(JNIEnv *env, jclass cls, jlong p)
{
    pdu *pp = hget(p, K_PDU);
    return pp ? jout(env, pp->ccstr) : NULL;
}

FN(jint, pduNumEntries)(JNIEnv *env, jclass cls, jlong p)
{
    pdu *pp = hget(p, K_PDU);
    return pp ? pp->ne : 0;
}

FN(jlong, pduGetEntry)(JNIEnv *env, jclass cls, jlong p, jint index)
{
    pdu *pp = hget(p, K_PDU);
    if (!pp)
        return 0;
    if (index < 0 || index >= pp->ne) {
        last_status = ST_INVALID_INDEX;
        return 0;
    }
    return pp->e[index]->h.handle;
}

FN(jboolean, pduDestroy)(JNIEnv *env, jclass cls, jlong p)
{
    pdu *pp = hget(p, K_PDU);
    if (!pp)
        return JNI_FALSE;
    pdu_free(pp);
    return JNI_TRUE;
}

/* ---- JNI: entries ---- */

FN(jlong, entryCreate)(JNIEnv *env, jclass cls, jstring type, jstring name)
{
    char *t = jdup(env, type), *n = jdup(env, name);
    entry *e = entry_new(t, n);
    free(t);
    free(n);
    return e->h.handle;
}

FN(jstring, entryGetName)(JNIEnv *env, jclass cls, jlong e)
{
    entry *ee = hget(e, K_ENTRY);
    return ee ? jout(env, ee->name) : NULL;
}

FN(jstring, entryGetType)(JNIEnv *env, jclass cls, jlong e)
{
    entry *ee = hget(e, K_ENTRY);
    return ee ? jout(env, ee->type) : NULL;
}

FN(jint, entryNumAttributes)(JNIEnv *env, jclass cls, jlong e)
{
    entry *ee = hget(e, K_ENTRY);
    return ee ? ee->na : 0;
}

FN(jboolean, entryAddAttribute)(JNIEnv *env, jclass cls, jlong e, jlong a)
{
    entry *ee = hget(e, K_ENTRY);
    attr *aa = ee ? hget(a, K_ATTRIBUTE) : NULL;
    if (!aa)
        return JNI_FALSE;
    if (aa->owned) {
        last_status = ST_INVALID_PARAMETERS;
        return JNI_FALSE;
    }
    entry_put(ee, aa);
    return JNI_TRUE;
}

FN(jboolean, entryAddAttributeValue)(JNIEnv *env, jclass cls, jlong e, jstring name, jstring value)
{
    entry *ee = hget(e, K_ENTRY);
    if (!ee)
        return JNI_FALSE;
    if (!name || !value) {
        last_status = ST_NULL_PASSED;
        return JNI_FALSE;
    }
    char *n = jdup(env, name), *v = jdup(env, value);
    attr *a = entry_attr(ee, n);
    if (a)
        sl_add(&a->vals, v);
    else
        entry_put(ee, attr_new(n, v));
    free(n);
    free(v);
    return JNI_TRUE;
}

FN(jlong, entryGetAttribute)(JNIEnv *env, jclass cls, jlong e, jint index)
{
    entry *ee = hget(e, K_ENTRY);
    if (!ee)
        return 0;
    if (index < 0 || index >= ee->na) {
        last_status = ST_INVALID_INDEX;
        return 0;
    }
    return ee->a[index]->h.handle;
}

FN(jlong, entryGetAttributeByName)(JNIEnv *env, jclass cls, jlong e, jstring name)
{
    entry *ee = hget(e, K_ENTRY);
    if (!ee || !name)
        return 0;
    char *n = jdup(env, name);
    attr *a = entry_attr(ee, n);
    free(n);
    if (!a)
        last_status = ST_ATTRIBUTE_NOT_FOUND;
    return a ? a->h.handle : 0;
}

FN(jboolean, entryDestroy)(JNIEnv *env, jclass cls, jlong e)
{
    entry *ee = hget(e, K_ENTRY);
    if (!ee)
        return JNI_FALSE;
    if (ee->owned) {
        last_status = ST_INVALID_PARAMETERS;
        return JNI_FALSE;
    }
    entry_free(ee);
    return JNI_TRUE;
}

/* ---- JNI: attributes ---- */

FN(jlong, attributeCreate)(JNIEnv *env, jclass cls, jstring name, jstring value)
{
    if (!name) {
        last_status = ST_NULL_PASSED;
        return 0;
    }
    char *n = jdup(env, name), *v = jdup(env, value);
    attr *a = attr_new(n, v);
    free(n);
    free(v);
    return a->h.handle;
}

FN(jstring, attributeGetName)(JNIEnv *env, jclass cls, jlong a)
{
    attr *aa = hget(a, K_ATTRIBUTE);
    return aa ? jout(env, aa->name) : NULL;
}

FN(jstring, attributeValue)(JNIEnv *env, jclass cls, jlong a)
{
    attr *aa = hget(a, K_ATTRIBUTE);
    if (aa && aa->vals.n == 0)
        last_status = ST_VALUE_NOT_FOUND;
    return aa && aa->vals.n ? jout(env, aa->vals.v[0]) : NULL;
}

FN(jboolean, attributeAddValue)(JNIEnv *env, jclass cls, jlong a, jstring value)
{
    attr *aa = hget(a, K_ATTRIBUTE);
    if (!aa)
        return JNI_FALSE;
    if (!value) {
        last_status = ST_NULL_PASSED;
        return JNI_FALSE;
    }
    char *v = jdup(env, value);
    sl_add(&aa->vals, v);
    free(v);
    return JNI_TRUE;
}

FN(jint, attributeNumValues)(JNIEnv *env, jclass cls, jlong a)
{
    attr *aa = hget(a, K_ATTRIBUTE);
    return aa ? aa->vals.n : 0;
}

FN(jstring, attributeGetValue)(JNIEnv *env, jclass cls, jlong a, jint index)
{
    attr *aa = hget(a, K_ATTRIBUTE);
    if (!aa)
        return NULL;
    if (index < 0 || index >= aa->vals.n) {
        last_status = ST_INVALID_INDEX;
        return NULL;
    }
    return jout(env, aa->vals.v[index]);
}

FN(jboolean, attributeSetOperation)(JNIEnv *env, jclass cls, jlong a, jint op)
{
    attr *aa = hget(a, K_ATTRIBUTE);
    if (!aa)
        return JNI_FALSE;
    if (op < OP_ADD || op > OP_DELETE) {
        last_status = ST_INVALID_PARAMETERS;
        return JNI_FALSE;
    }
    aa->op = op;
    return JNI_TRUE;
}

FN(jint, attributeGetOperation)(JNIEnv *env, jclass cls, jlong a)
{
    attr *aa = hget(a, K_ATTRIBUTE);
    return aa ? aa->op : 0;
}

FN(jint, attributeGetConditionCode)(JNIEnv *env, jclass cls, jlong a)
{
    attr *aa = hget(a, K_ATTRIBUTE);
    return aa ? aa->cc : 0;
}

FN(jstring, attributeGetConditionCodeString)(JNIEnv *env, jclass cls, jlong a)
{
    attr *aa = hget(a, K_ATTRIBUTE);
    return aa ? jout(env, aa->ccstr) : NULL;
}

FN(jboolean, attributeDestroy)(JNIEnv *env, jclass cls, jlong a)
{
    attr *aa = hget(a, K_ATTRIBUTE);
    if (!aa)
        return JNI_FALSE;
    if (aa->owned) {
        last_status = ST_INVALID_PARAMETERS;
        return JNI_FALSE;
    }
    attr_free(aa);
    return JNI_TRUE;
}
