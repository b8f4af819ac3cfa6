/*
 * Stand-in for the packer shell's application base (base.ShellBase): the app's manifest names
 * h.app.AppShell, which extends this. A packer shell would decrypt and load the real app first;
 * this stand-in has nothing to decrypt or load and simply is the real application, TbqApp, so
 * TbqApp does its setup.
 */
package base;

import com.community.games.app.TbqApp;

public class ShellBase extends TbqApp {
}
