/*
 * b forwards its arguments and the key "gavlwls" to f.access$6800, casting the a(Object) result to
 * a raw ArrayList.
 */
package com.mob.tools.a;

import java.util.ArrayList;

class f$99 extends f.a {
final f this$0$;

f$99(f host, Object... param) {
host.super(param);
this$0$ = host;
}

@Override
Object b(Object[] param) {
return a(param);
}

ArrayList a(Object[] param) {
Object obj = f.access$6800(this$0$, "gavlwls", param);
return (ArrayList) a(obj);
}

}
