# Run by aapt.sh on an unpacked AAR built on the support library (Album): points its classes and layouts at
# the androidx classes of the same API, as Gradle's Jetifier does, so it runs on the androidx stack and res.
import re, struct, sys, zipfile
M = [('android/support/v7/widget/RecyclerView', 'androidx/recyclerview/widget/RecyclerView'),
     ('android/support/v7/widget/LinearLayoutManager', 'androidx/recyclerview/widget/LinearLayoutManager'),
     ('android/support/v7/widget/GridLayoutManager', 'androidx/recyclerview/widget/GridLayoutManager'),
     ('android/support/v7/widget/StaggeredGridLayoutManager', 'androidx/recyclerview/widget/StaggeredGridLayoutManager'),
     ('android/support/v7/widget/CardView', 'androidx/cardview/widget/CardView'),
     ('android/support/v7/', 'androidx/appcompat/'), ('android/support/annotation/', 'androidx/annotation/'),
     ('android/support/v4/view/ViewPager', 'androidx/viewpager/widget/ViewPager'),
     ('android/support/v4/view/PagerAdapter', 'androidx/viewpager/widget/PagerAdapter'),
     ('android/support/v4/app/Fragment', 'androidx/fragment/app/Fragment'), ('android/support/v4/', 'androidx/core/'),
     ('android/support/design/widget/Snackbar', 'com/google/android/material/snackbar/Snackbar'),
     ('android/support/design/widget/BottomSheetDialog', 'com/google/android/material/bottomsheet/BottomSheetDialog'),
     ('android/support/design/widget/AppBarLayout', 'com/google/android/material/appbar/AppBarLayout'),
     ('android/support/design/R', 'com/google/android/material/R'), ('android/arch/lifecycle/', 'androidx/lifecycle/')]
def sub(b, sep):
    m = {k.replace('/', sep).encode(): v.replace('/', sep).encode() for k, v in M}
    return re.sub(b'|'.join(re.escape(k) for k in sorted(m, key=len, reverse=True)), lambda x: m[x.group(0)], b)
def clazz(b):  # the constant pool's Utf8 entries are the only places class names are spelt
    out, i, n, k = [b[:10]], 10, struct.unpack('>H', b[8:10])[0], 1
    while k < n:
        t = b[i]
        if t == 1:
            ln = struct.unpack('>H', b[i + 1:i + 3])[0]; s = sub(b[i + 3:i + 3 + ln], '/')
            out.append(bytes([1]) + struct.pack('>H', len(s)) + s); i += 3 + ln
        else:
            ln = {3: 5, 4: 5, 5: 9, 6: 9, 7: 3, 8: 3, 16: 3, 19: 3, 20: 3, 15: 4}.get(t, 5)
            out.append(b[i:i + ln]); i += ln; k += t in (5, 6)
        k += 1
    return b''.join(out) + b[i:]
d = sys.argv[1]
with zipfile.ZipFile(d + '/classes.jar') as z:
    entries = [(e, z.read(e)) for e in z.infolist()]
with zipfile.ZipFile(d + '/classes.jar', 'w') as z:
    for e, b in entries:
        z.writestr(e, clazz(b) if e.filename.endswith('.class') else b)
for f in sys.argv[2:]:
    b = open(f, 'rb').read(); open(f, 'wb').write(sub(b, '.'))
