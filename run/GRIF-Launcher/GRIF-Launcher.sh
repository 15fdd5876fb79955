#!/bin/sh
# Starts the launcher (QuabeVan.QuabeVanAppl) from the build, in the run folder: it starts the
# modules as ./<ID>/<ID>.sh.
here=$(cd "$(dirname "$0")" && pwd)
root=$(cd "$here/../.." && pwd)
cd "$here/.."
exec java -DmodulePath="$here" -DhelpPath="$root/target/classes/Cvt/Help" -Dlang=en -cp "$root/target/classes:$root/target/lib/*" QuabeVan.QuabeVanAppl "$@"
