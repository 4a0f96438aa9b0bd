/*
 * b forwards its arguments and the key "gcmbd" to f.access$6800, casting the a(Object) result to
 * Integer.
 */
package com.mob.tools.a;

class f$94 extends f.a {
final f this$0$;

f$94(f host, Object... param) {
host.super(param);
this$0$ = host;
}

@Override
Object b(Object[] param) {
return a(param);
}

Integer a(Object[] param) {
Object obj = f.access$6800(this$0$, "gcmbd", param);
return (Integer) a(obj);
}

}
