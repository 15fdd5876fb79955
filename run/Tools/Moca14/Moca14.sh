#!/bin/sh
# Batch entry of the simulation engine's stand-in (com.total.moca.MocaBatch, in stubs/):
# Moca14.sh [--idle] [config] commandFile | --functions
REPO="$(cd "$(dirname "$0")/../../.." && pwd)"
exec java -cp "$REPO/target/classes:$REPO/target/lib/*" com.total.moca.MocaBatch "$@"
