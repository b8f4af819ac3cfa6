package h.app

import base.ShellBase

/**
 * @Package : shell.app
 */
class AppShell : ShellBase()
