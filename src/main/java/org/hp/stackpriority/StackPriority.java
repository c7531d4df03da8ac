/*
 * Registers the mod under the MOD_ID identifier; the constructor receives the loading context but
 * does no setup.
 */
package org.hp.stackpriority;

import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod(StackPriority.MOD_ID)
public final class StackPriority {
	public static final String MOD_ID = "stack_priority";

	public StackPriority(FMLJavaModLoadingContext context) {
	}
}
