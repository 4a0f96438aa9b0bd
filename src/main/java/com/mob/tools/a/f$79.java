/*
 * b forwards its arguments and the key "ckpd" to f.access$6800, casting the a(Object) result to
 * Boolean.
 */
package com.mob.tools.a;

class f$79 extends f.a {
final f this$0$;

f$79(f host, Object... param) {
host.super(param);
this$0$ = host;
}

@Override
Object b(Object[] param) {
return a(param);
}

Boolean a(Object[] param) {
Object obj = f.access$6800(this$0$, "ckpd", param);
return (Boolean) a(obj);
}

}
