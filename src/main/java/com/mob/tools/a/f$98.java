/*
 * b forwards its arguments and the key "wmcwi" to f.access$6800, casting the a(Object) result to a
 * raw HashMap.
 */
package com.mob.tools.a;

import java.util.HashMap;

class f$98 extends f.a {
final f this$0$;

f$98(f host, Object... param) {
host.super(param);
this$0$ = host;
}

@Override
Object b(Object[] param) {
return a(param);
}

HashMap a(Object[] param) {
Object obj = f.access$6800(this$0$, "wmcwi", param);
return (HashMap) a(obj);
}

}
