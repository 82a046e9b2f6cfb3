/*
 * Block entity with no state or behaviour of its own; it only binds the connector block entity
 * type to its position.
 */
package net.beltarel.gridworks.block.entity;

import net.beltarel.gridworks.registry.ModBlockEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ConnectorBlockEntity extends BlockEntity {
    public ConnectorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CONNECTOR, pos, state);
    }
}
