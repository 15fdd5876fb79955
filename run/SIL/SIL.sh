#!/bin/sh
# Starts the SIL module (SIL.SAppl) from the build: target/classes and target/lib.
here=$(cd "$(dirname "$0")" && pwd)
root=$(cd "$here/../.." && pwd)
exec java -DmodulePath="$here" -DhelpPath="$root/target/classes/Cvt/Help" -Dlang=en -cp "$root/target/classes:$root/target/lib/*" SIL.SAppl "$@"
