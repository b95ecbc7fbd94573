#!/usr/bin/env bash
# One command for a clean checkout: install the Debian tools, then build and run the Robolectric tests.
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/install-android-tools.sh
mvn -B -ntp test "$@"
