/*
 * b forwards its arguments and the key "gcmnd" to f.access$6800, casting the a(Object) result to
 * Integer.
 */
package com.mob.tools.a;

class f$96 extends f.a {
final f this$0$;

f$96(f host, Object... param) {
host.super(param);
this$0$ = host;
}

@Override
Object b(Object[] param) {
return a(param);
}

Integer a(Object[] param) {
Object obj = f.access$6800(this$0$, "gcmnd", param);
return (Integer) a(obj);
}

}
