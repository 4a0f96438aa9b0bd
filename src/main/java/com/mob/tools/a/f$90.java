/*
 * b forwards its arguments and the key "degb" to f.access$6800, casting the a(Object) result to
 * Boolean.
 */
package com.mob.tools.a;

class f$90 extends f.a {
final f this$0$;

f$90(f host, Object... param) {
host.super(param);
this$0$ = host;
}

@Override
Object b(Object[] param) {
return a(param);
}

Boolean a(Object[] param) {
Object obj = f.access$6800(this$0$, "degb", param);
return (Boolean) a(obj);
}

}
